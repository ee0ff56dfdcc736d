// Stand-in for the Bukkit API's YAML configuration: values on dotted paths over defaults, which
// answer for the keys it lacks and, with options().copyDefaults(true), are saved with it.
package org.bukkit.configuration.file;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class YamlConfiguration {

	private final Map<String, Object> values, defaults;
	private boolean copyDefaults;

	public YamlConfiguration(File file, URL defaults) {
		try(InputStream in = defaults.openStream()) {
			this.defaults = new Yaml().load(in);
			Map<String, Object> values = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
			this.values = values == null ? new LinkedHashMap<>() : values;
		}catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public YamlConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}

	private Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Object node, String path) {
		for(String key : path.split("\\."))
			node = node instanceof Map<?, ?> map ? map.get(key) : null;
		return node;
	}

	public int getInt(String path) {
		// A user value that is not a number gives 0 here, where Bukkit falls back to the default's
		// number.
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		// A user value that is not a boolean gives false here, where Bukkit falls back to the
		// default's boolean.
		return get(path) instanceof Boolean bool && bool;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	// A null value removes the key.
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> node = values;
		for(int i = 0; i < keys.length - 1; i++)
			node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		if(value == null)
			node.remove(keys[keys.length - 1]);
		else
			node.put(keys[keys.length - 1], value);
	}

	public void save(File file) {
		if(copyDefaults)
			merge(values, defaults);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			Files.writeString(file.toPath(), new Yaml(options).dump(values));
		}catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void merge(Map<String, Object> to, Map<String, Object> from) {
		from.forEach((key, value) -> {
			if(value instanceof Map)
				merge((Map<String, Object>) to.computeIfAbsent(key, k -> new LinkedHashMap<>()), (Map<String, Object>) value);
			else
				to.putIfAbsent(key, value);
		});
	}

}
