// Stand-in for the Bukkit API's FileConfiguration: the top-level values of a plug-in's config.yml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new HashMap<>();

	public FileConfiguration(File file) {
		if (!file.isFile()) return;
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			Map<String, Object> loaded = new Yaml().load(reader);
			if (loaded != null) values.putAll(loaded);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
	}

	public String getString(String path, String def) {
		// Dotted paths are not walked into nested sections here, unlike Bukkit.
		Object value = values.get(path);
		return value == null ? def : String.valueOf(value);
	}
}
