// Stand-in for the Bukkit API's Bukkit: answers from the stand-in Server's server.properties.
package org.bukkit;

import java.util.Collection;
import java.util.List;

public class Bukkit {

	static Server server;

	private static int number(String key, String absent) {
		return Integer.parseInt(server.get(key, absent));
	}

	public static Server getServer() {
		return server;
	}

	public static GameMode getDefaultGameMode() {
		return GameMode.valueOf(server.get("gamemode", "survival").toUpperCase());
	}

	public static String getBukkitVersion() {
		// A fixed string here, where Bukkit asks the running server for its version.
		return "1.21-R0.1-SNAPSHOT";
	}

	public static String getMotd() {
		return server.get("motd", "A Minecraft Server");
	}

	// No player connects to the stand-in.
	public static Collection<?> getOnlinePlayers() {
		return List.of();
	}

	public static int getMaxPlayers() {
		return number("max-players", "20");
	}

	public static int getPort() {
		return number("server-port", "25565");
	}

	public static List<World> getWorlds() {
		String level = server.get("level-name", "world");
		return List.of(new World(level), new World(level + "_nether"), new World(level + "_the_end"));
	}

	public static int getViewDistance() {
		return number("view-distance", "10");
	}

}
