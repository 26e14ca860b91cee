// Stand-in for the Bukkit API's Event: each event class names the handler list it is fired through.
package org.bukkit.event;

public abstract class Event {
	public abstract HandlerList getHandlers();
}
