// Stand-in for the Bukkit API's PluginManager: registers @EventHandler methods and fires events through their handler lists.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	/**
	 * Accepts a disabled plug-in, unlike Bukkit, which throws.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods are seen; Bukkit also registers the listener class's non-public
		// ones.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler == null || method.getParameterCount() != 1) continue;
			Class<?> type = method.getParameterTypes()[0];
			try {
				HandlerList list = (HandlerList) type.getMethod("getHandlerList").invoke(null);
				method.setAccessible(true);
				list.register(handler.priority(), event -> {
					if (type.isInstance(event)) invoke(method, listener, event, plugin);
				});
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(type.getName() + " has no static getHandlerList()", e);
			}
		}
	}

	private static void invoke(Method method, Listener listener, Event event, JavaPlugin plugin) {
		try {
			method.invoke(listener, event);
		} catch (InvocationTargetException e) {
			Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
					+ plugin.getDescription().getName(), e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public void callEvent(Event event) {
		event.getHandlers().call(event);
	}
}
