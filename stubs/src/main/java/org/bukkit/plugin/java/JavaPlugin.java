// Stand-in for the Bukkit API's JavaPlugin: the stand-in Server loads it from its jar, and its config
// is plugins/<name>/config.yml over the jar's config.yml as defaults.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {

	private PluginDescriptionFile description;
	private URL defaults;
	private File file;
	private YamlConfiguration config;

	public static JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[]{ jar.toURI().toURL() }, JavaPlugin.class.getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(new Yaml().load(loader.findResource("plugin.yml").openStream()));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.yml().get("main")).getConstructor().newInstance();
		plugin.description = description;
		plugin.defaults = loader.findResource("config.yml");
		plugin.file = new File(jar.getParentFile(), description.yml().get("name") + "/config.yml");
		plugin.file.getParentFile().mkdirs();
		return plugin;
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Logger getLogger() {
		return Logger.getLogger(getClass().getName());
	}

	public YamlConfiguration getConfig() {
		if(config == null)
			reloadConfig();
		return config;
	}

	// A file that isn't valid YAML throws, and the config loaded before stays.
	public void reloadConfig() {
		// Bukkit instead logs the parse error and loads an empty config over the jar's defaults;
		// here the exception reaches the caller.
		config = new YamlConfiguration(file, defaults);
	}

	public void saveConfig() {
		getConfig().save(file);
	}

	public void saveDefaultConfig() {
		if(!file.exists()) try(InputStream in = defaults.openStream()) {
			Files.copy(in, file.toPath());
		}catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
