// Stand-in for the Bukkit API's Bukkit class: the server's logger and plugin manager, set by the stand-in server.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	private static Logger logger;
	private static PluginManager pluginManager;

	public static void setServer(Logger serverLogger, PluginManager serverPluginManager) {
		logger = serverLogger;
		pluginManager = serverPluginManager;
	}

	public static Logger getLogger() {
		return logger;
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}
}
