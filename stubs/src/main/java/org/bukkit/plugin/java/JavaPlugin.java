// Stand-in for the Bukkit API's JavaPlugin: the stand-in server gives it its description and data folder.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;

	public final void init(PluginDescriptionFile pluginDescription, File pluginDataFolder) {
		description = pluginDescription;
		dataFolder = pluginDataFolder;
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public FileConfiguration getConfig() {
		// Reads only the data-folder file; Bukkit also takes defaults from the jar's config.yml.
		if (config == null) config = new FileConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}
}
