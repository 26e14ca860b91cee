// Stand-in for the Bukkit API's HandlerList: the handlers registered for one event class, run in priority order.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class HandlerList {
	private static final List<HandlerList> allLists = new ArrayList<>();
	private final List<EventPriority> priorities = new ArrayList<>();
	private final List<Consumer<Event>> handlers = new ArrayList<>();

	public HandlerList() {
		allLists.add(this);
	}

	/** Drops every handler of every event, as a server does when its plug-ins are unloaded. */
	public static void unregisterAll() {
		for (HandlerList list : allLists) {
			list.priorities.clear();
			list.handlers.clear();
		}
	}

	public void register(EventPriority priority, Consumer<Event> handler) {
		int at = 0;
		while (at < priorities.size() && priorities.get(at).compareTo(priority) <= 0) at++;
		priorities.add(at, priority);
		handlers.add(at, handler);
	}

	public void call(Event event) {
		for (Consumer<Event> handler : new ArrayList<>(handlers)) handler.accept(event);
	}
}
