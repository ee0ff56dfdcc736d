// Stand-in for a Bukkit server, run from a server folder (or given one): reads server.properties,
// enables each plugins/*.jar by its plugin.yml, then runs console lines until "stop" or their end.
package org.bukkit;

import java.io.*;
import java.util.*;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	private final Properties properties = new Properties();
	private final Map<String, Command> commands = new HashMap<>();

	public String getName() {
		return "StandInServer";
	}

	public boolean hasWhitelist() {
		return Boolean.parseBoolean(get("white-list", "false"));
	}

	String get(String key, String absent) {
		return properties.getProperty(key, absent);
	}

	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Command command = commands.get(words[0].toLowerCase());
		// Runs the plugin without checking a plugin.yml permission, where Bukkit refuses a sender
		// lacking the command's permission before the plugin is called.
		return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		File folder = new File(args.length > 0 ? args[0] : ".");
		Server server = Bukkit.server = new Server();
		File properties = new File(folder, "server.properties");
		if(properties.exists()) try(Reader in = new FileReader(properties)) {
			server.properties.load(in);
		}

		for(File jar : new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
			JavaPlugin plugin = JavaPlugin.load(jar);
			((Map<String, Map<String, Object>>) plugin.getDescription().yml().get("commands")).forEach((name, yml) -> {
				Command command = new Command(name, (String) yml.get("usage"), plugin);
				server.commands.put(name, command);
				for(String alias : (List<String>) yml.getOrDefault("aliases", List.of()))
					server.commands.put(alias, command);
			});
			plugin.onEnable();
		}

		CommandSender console = System.out::println;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null && !line.equals("stop");)
			if(!server.dispatchCommand(console, line))
				System.out.println("Unknown command.");
	}

}
