// Stand-in for the Bukkit API's HandlerList: the handlers registered for one event class, run in priority order.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class HandlerList {
	private final List<EventPriority> priorities = new ArrayList<>();
	private final List<Consumer<Event>> handlers = new ArrayList<>();

	public synchronized void register(EventPriority priority, Consumer<Event> handler) {
		int at = 0;
		while (at < priorities.size() && priorities.get(at).compareTo(priority) <= 0) at++;
		priorities.add(at, priority);
		handlers.add(at, handler);
	}

	public void call(Event event) {
		List<Consumer<Event>> now;
		synchronized (this) {
			now = new ArrayList<>(handlers);
		}
		for (Consumer<Event> handler : now) handler.accept(event);
	}
}
