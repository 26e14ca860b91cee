// Stand-in for the Bukkit API's Player: a name, an operator flag, and messages printed to the console.
package org.bukkit.entity;

import java.io.PrintStream;

public class Player {
	private final String name;
	private final PrintStream console;
	private boolean op;

	public Player(String name, PrintStream console) {
		this.name = name;
		this.console = console;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		console.println("[to " + name + "] " + message);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean value) {
		op = value;
	}
}
