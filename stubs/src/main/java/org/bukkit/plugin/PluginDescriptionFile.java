// Stand-in for the Bukkit API's PluginDescriptionFile: name, main class and version read from plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> values;

	public PluginDescriptionFile(InputStream pluginYml) {
		values = new Yaml().load(pluginYml);
	}

	public String getName() {
		return String.valueOf(values.get("name"));
	}

	public String getMain() {
		return String.valueOf(values.get("main"));
	}

	public String getVersion() {
		return String.valueOf(values.get("version"));
	}
}
