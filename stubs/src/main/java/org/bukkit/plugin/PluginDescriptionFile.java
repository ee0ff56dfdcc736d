// Stand-in for the Bukkit API's PluginDescriptionFile: a plugin's plugin.yml.
package org.bukkit.plugin;

import java.util.Map;

public record PluginDescriptionFile(Map<String, Object> yml) {

	public String getVersion() {
		return String.valueOf(yml.get("version"));
	}

}
