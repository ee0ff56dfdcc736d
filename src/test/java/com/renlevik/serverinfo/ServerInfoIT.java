package com.renlevik.serverinfo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;

import net.md_5.bungee.Proxy;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

// Each job through a stand-in host that loads the packaged jar from the folder's plugins/.
class ServerInfoIT {

	@TempDir
	Path folder;

	@BeforeEach
	void install() throws IOException {
		// Creating plugins/ServerInfo up front lets a test write config.yml before the first
		// start.
		Files.createDirectories(folder.resolve("plugins/ServerInfo"));
		// Needs the packaged jar in target/ already; without it the copy throws and every test
		// fails here.
		Files.copy(Path.of("target/ServerInfo.jar"), folder.resolve("plugins/ServerInfo.jar"));
	}

	Path config() {
		return folder.resolve("plugins/ServerInfo/config.yml");
	}

	// What the host prints while it runs the lines typed at its console
	String console(Executable host, String... lines) throws Throwable {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes()));
		System.setOut(new PrintStream(out, true, UTF_8));
		try {
			host.execute();
		}finally {
			// Restored even when the host throws, so later output still reaches the real stdout.
			System.setOut(stdout);
		}
		// Only stdout is captured; java.util.logging's default console handler writes to stderr,
		// so log lines stay out of the result and exact matches can hold.
		return out.toString(UTF_8);
	}

	String server(String... lines) throws Throwable {
		return console(() -> Server.main(new String[]{ folder.toString() }), lines);
	}

	// What the running server tells a player who is not op and holds only the permission given.
	String player(String line, String permission) {
		StringBuilder said = new StringBuilder();
		Bukkit.getServer().dispatchCommand(new CommandSender() {
			public void sendMessage(String message) {
				// Each message ends with a newline so assertions can match whole lines.
				said.append(message + "\n");
			}
			public boolean hasPermission(String name) {
				// Only the one name given is held, so a test passes "" to leave the player without
				// the serverinfo permissions.
				return name.equals(permission);
			}
			public boolean isOp() {
				return false;
			}
		}, line);
		return said.toString();
	}

	@Test
	void firstStartWritesDefaults() throws Throwable {
		server();
		assertTrue(Files.readString(config()).contains("use-permissions: true"));
	}

	@Test
	void laterStartKeepsUserValuesAndMigratesVersionOne() throws Throwable {
		// A version-1 file with a user value and a Metrics key, written before the first start.
		Files.writeString(config(), "use-permissions: false\nSettings:\n  Other:\n    Version: 1\n    Metrics: true\n");
		server();
		String written = Files.readString(config());
		assertTrue(written.startsWith("use-permissions: false\n"));
		assertTrue(written.contains("    Version: 2\n"));
		assertTrue(written.contains("    RAM: true\n"));
		assertFalse(written.contains("Metrics"));
	}

	@Test
	void reportShowsServerProperties() throws Throwable {
		Files.writeString(folder.resolve("server.properties"), "motd=Hi\nmax-players=0\nlevel-name=earth\n");
		Files.writeString(config(), "Settings:\n  Features:\n    Port: false\n  Other:\n    RAM-Offset: 0.0001\n");
		String report = server("sinfo");
		assertTrue(report.contains("§aMOTD: §7Hi\n§cMax Players: §70§8/§70 §4§l[LIMIT REACHED]\n§aWorld: §73 §7worlds loaded.\n"));
		assertTrue(report.contains("§7earth_the_end\n§aChunk View Distance: §710\n§aWhitelist: §7Disabled\n§aUsing Paper: §7No\n"));
		assertTrue(report.contains("§eRAM: §f0mb§8/§7"));
	}

	@Test
	void helpAndVersion() throws Throwable {
		String said = server("sinfo help", "serverinfo version");
		assertTrue(said.contains("§7/sinfo reload §f- Reloads your configuration."));
		assertTrue(said.contains("§7You're running version: §f§l1.0\n"));
	}

	@Test
	void reloadTakesEditsAndReportsBrokenYaml() throws Throwable {
		// Started first so config.yml exists and Bukkit holds this server for player().
		server();
		Files.writeString(config(), "Settings:\n  Features:\n    MOTD: false\n");
		assertTrue(player("serverinfo reload", "serverinfo.admin").contains("§2Configuration has been reloaded."));
		assertFalse(player("sinfo", "serverinfo.use").contains("MOTD"));

		// An unclosed flow sequence, which SnakeYAML cannot parse.
		Files.writeString(config(), "Settings: [");
		assertTrue(player("sinfo reload", "serverinfo.admin").contains("Couldn't reload config"));
	}

	@Test
	void permissionsGuardOnlyWhileUsePermissionsIsOn() throws Throwable {
		server();
		String denied = "§cYou do not have permission to do that.\n";
		assertEquals(denied, player("sinfo", ""));
		assertEquals(denied, player("sinfo reload", "serverinfo.use"));
		assertTrue(player("sinfo", "serverinfo.use").contains("MOTD"));

		Files.writeString(config(), "use-permissions: false\n");
		// A second start replaces the server player() reaches, now loaded with permissions off.
		server();
		assertTrue(player("sinfo reload", "").contains("reloaded"));
		assertTrue(player("sinfo", "").contains("MOTD"));
	}

	@Test
	void unknownArgumentsPrintUsage() throws Throwable {
		assertTrue(server("sinfo foo").endsWith("§7Couldn't find the command: §ffoo\n\n/sinfo [help|version|reload]\n"));
		// With two arguments only the plugin.yml usage is printed, with <command> replaced by the
		// label typed.
		assertEquals("/serverinfo [help|version|reload]\n", server("serverinfo a b"));
	}

	@Test
	void proxyPrintsBungeeWarning() throws Throwable {
		assertTrue(console(() -> Proxy.main(new String[]{ folder.toString() })).contains("ServerInfo is NOT a bungee plugin."));
	}

}
