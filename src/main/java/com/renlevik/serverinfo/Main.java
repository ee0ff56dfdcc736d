/*
 * Runs as a Bukkit/Spigot plugin that shows server details to command senders. On enable it merges
 * bundled defaults into the config file and migrates configs stamped below version 2. Every
 * command goes to onCommand, which accepts the names sinfo and serverinfo and branches on the
 * arguments: help, version, reload, none, or any other single word. With no arguments it builds an
 * info panel in which each line is switched by its own Settings.Features flag. It reads the config
 * on every call, so a reload takes effect on the next command.
 */
package com.renlevik.serverinfo;

import java.lang.management.ManagementFactory;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	//.. Enabling the plugin ..\\
    @Override
	public void onEnable() {

		// copyDefaults fills keys missing from the file with the bundled defaults,
		// saveDefaultConfig writes the bundled file only when none exists, and saveConfig persists
		// the merged result.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		saveConfig();

		// getInt gives 0 when no value is found, so a config without a version counts as older
		// than 2 and is migrated.
		int version = getConfig().getInt("Settings.Other.Version");

		// The migration drops the Metrics key, stamps version 2, saves and then re-reads the file
		// so the in-memory config matches disk.
		if(version < 2) {

			getConfig().set("Settings.Other.Version", null);
			getConfig().set("Settings.Other.Metrics", null);

			getConfig().set("Settings.Other.Version", 2);
			saveConfig();

			reloadConfig();

		}

	}


	//.. Creating the plugin argument [/sinfo] ..\\
    @Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {

		//.. /sinfo help ..\\
		if( (cmd.getName().equalsIgnoreCase("sinfo") || cmd.getName().equalsIgnoreCase("serverinfo")) && args.length == 1 && args[0].equalsIgnoreCase("help")) {

			sender.sendMessage("");
			sender.sendMessage("§a§lS§r§aerver §f§lI§r§fnfo");
			sender.sendMessage("§7/sinfo §f- Shows your server's info");
			sender.sendMessage("§7/sinfo version §f- Shows plugin version.");
			sender.sendMessage("§7/sinfo reload §f- Reloads your configuration.");
			sender.sendMessage("");

			// Returning true marks the command as handled, so Bukkit does not print the usage
			// text.
			return true;

		//.. /sinfo version ..\\
		} else if( (cmd.getName().equalsIgnoreCase("sinfo") || cmd.getName().equalsIgnoreCase("serverinfo")) && args.length == 1 && args[0].equalsIgnoreCase("version")) {

			sender.sendMessage("");
			sender.sendMessage("§a§lS§r§aerver §f§lI§r§fnfo");
			sender.sendMessage("§7You're running version: §f§l" + getDescription().getVersion());
			sender.sendMessage("");

			return true;

		//.. /sinfo reload ..\\
		} else if( (cmd.getName().equalsIgnoreCase("sinfo") || cmd.getName().equalsIgnoreCase("serverinfo")) && args.length == 1 && args[0].equalsIgnoreCase("reload")) {

			// Reloading is allowed for holders of serverinfo.admin, for ops, or for everyone when
			// use-permissions is false.
			if(sender.hasPermission("serverinfo.admin") || !getConfig().getBoolean("use-permissions") || sender.isOp()) {

				try {

					// If any exception is thrown during the re-read, the catch block below reports
					// it to the sender and prints the stack trace to the console between marker
					// lines.
					reloadConfig();
					sender.sendMessage("");
					sender.sendMessage("§a§lS§r§aerver §f§lI§r§fnfo");
					sender.sendMessage("§2Configuration has been reloaded.");
					sender.sendMessage("");

				}catch(Exception conferr) {

					sender.sendMessage("");
					sender.sendMessage("§a§lS§r§aerver §f§lI§r§fnfo");
					sender.sendMessage("§c§lError. §7Couldn't reload config, check console.");
					sender.sendMessage("");

					getLogger().info("----------[ Config Error ]-----------");
					conferr.printStackTrace();
					getLogger().info("----------[ End of Error ]-----------");

				}

			}else {

				// The NoPermission text is written with & colour codes, which are translated to §
				// before sending.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Settings.Messages.NoPermission")));

			}

			// True is returned whether or not the reload was permitted.
			return true;

		//.. /sinfo ..\\
		} else if( (cmd.getName().equalsIgnoreCase("sinfo") || cmd.getName().equalsIgnoreCase("serverinfo")) && args.length == 0) {

			// This uses the same rule as reload, but with the serverinfo.use permission.
			if(sender.hasPermission("serverinfo.use") || !getConfig().getBoolean("use-permissions") || sender.isOp()) {
				
				sender.sendMessage("§8§m---------------------------");
				
				// The name lookup is wrapped so that a failure only drops this line and not the
				// whole panel.
				if(getConfig().getBoolean("Settings.Features.ServerName")) try {
						
					sender.sendMessage("§aServer Name: §7" + Bukkit.getServer().getName());
				
				}catch(Exception e) {
					
					// Skipped if the server can't provide its name
					
				}
				
				if(getConfig().getBoolean("Settings.Features.DefaultGamemode"))
					sender.sendMessage("§aDefault Gamemode: §7" + Bukkit.getDefaultGameMode().toString().toUpperCase());
				
				if(getConfig().getBoolean("Settings.Features.Version"))
					sender.sendMessage("§aServer Version: §7" + Bukkit.getBukkitVersion().replace("-SNAPSHOT", ""));
				
				if(getConfig().getBoolean("Settings.Features.MOTD"))
					sender.sendMessage("§aMOTD: §7" + Bukkit.getMotd());

				// When online players reach or pass the cap, the heading turns red and a limit
				// marker is added; for example, 20 online of 20 shows the marker.
				if(getConfig().getBoolean("Settings.Features.Players"))
					if(Bukkit.getOnlinePlayers().size() >= Bukkit.getMaxPlayers())
						sender.sendMessage("§cMax Players: §7" + Bukkit.getOnlinePlayers().size() + "§8/§7" + Bukkit.getMaxPlayers() + " §4§l[LIMIT REACHED]");
					else
						sender.sendMessage("§aMax Players: §7" + Bukkit.getOnlinePlayers().size() + "§8/§7" + Bukkit.getMaxPlayers());
				
				if(getConfig().getBoolean("Settings.Features.Port"))
					sender.sendMessage("§aServer Port: §7" + Bukkit.getPort());
			
				if(getConfig().getBoolean("Settings.Features.LoadedWorlds")) {
					// The world count comes first, followed by one indented line per loaded world.
					sender.sendMessage("§aWorld: §7" + Bukkit.getWorlds().size() + " §7worlds loaded.");
					for(World world : Bukkit.getWorlds())
						sender.sendMessage("§8      - §7" + world.getName());
				}
				
				if(getConfig().getBoolean("Settings.Features.ViewDistance"))
					sender.sendMessage("§aChunk View Distance: §7" + Bukkit.getViewDistance());
			
				if(getConfig().getBoolean("Settings.Features.Whitelist"))
					if(Bukkit.getServer().hasWhitelist())
						sender.sendMessage("§aWhitelist: §7Enabled");
					else
						sender.sendMessage("§aWhitelist: §7Disabled");
					
				// Paper is detected by loading a class only Paper ships; a ClassNotFoundException
				// lands in the catch and prints No.
				if(getConfig().getBoolean("Settings.Features.PaperCheck"))
					try {
						
						Class.forName("com.destroystokyo.paper.PaperConfig");
						sender.sendMessage("§aUsing Paper: §7Yes");
						
					}catch(Exception nope) {
						
						sender.sendMessage("§aUsing Paper: §7No");
						
					}
				
				if(getConfig().getBoolean("Settings.Features.CPU"))
					try {
						
						// Reads ProcessCpuLoad over JMX from the OperatingSystem MBean, which
						// reports this JVM's CPU use as a fraction where 1.0 is full load.
						MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
						ObjectName name = ObjectName.getInstance("java.lang:type=OperatingSystem");
						AttributeList list = mbs.getAttributes(name, new String[]{ "ProcessCpuLoad" });
						Attribute att = (Attribute)list.get(0);
						Double value = (Double)att.getValue();
						
						// With a zero offset the raw percentage is truncated; for example, 0.237
						// gives 237 / 10 = 23.7, which becomes 23 and prints "23%".
						if(getConfig().getDouble("Settings.Other.CPU-Offset") == 0D)
							sender.sendMessage("§eCurrent CPU: §f" + Math.round((int)(value * 1000 / 10)) + "%");
						else if(Math.round((int)(value * 1000) / 10.0 * getConfig().getDouble("Settings.Other.CPU-Offset")) > 90)
							sender.sendMessage("§eCurrent CPU: §c§l" + Math.round((int)(value * 1000) / 10.0 * getConfig().getDouble("Settings.Other.CPU-Offset")) + "%");
						else
							sender.sendMessage("§eCurrent CPU: §f" + Math.round((int)(value * 1000) / 10.0 * getConfig().getDouble("Settings.Other.CPU-Offset")) + "%");
							
					}catch(Exception e) {

						// Any failure, such as a missing attribute or a failed cast, replaces the
						// value with an error marker.
						sender.sendMessage("§cCurrent CPU: §f-- ERROR --");

					}
				
				if(getConfig().getBoolean("Settings.Features.RAM"))
					try {
						
						Runtime r = Runtime.getRuntime();
			    		// Used heap is allocated memory minus free memory; both figures are in
			    		// whole MiB because integer division drops the remainder.
			    		long memUsed = ((r.totalMemory() - r.freeMemory()) / (1024 * 1024));
			    		long maxMem = (r.maxMemory() / (1024 * 1024));
			    		
			    		// The offset scales only the used figure; for example, 512 × 1.25 gives
			    		// 640, while the maximum is shown unchanged.
			    		if(getConfig().getDouble("Settings.Other.RAM-Offset") == 0D)
			    			sender.sendMessage("§eRAM: §f" + memUsed + "mb§8/§7" + maxMem + "mb");
			    		else
			    			sender.sendMessage("§eRAM: §f" + Math.round((memUsed * getConfig().getDouble("Settings.Other.RAM-Offset"))) + "mb§8/§7" + maxMem + "mb");
						
					}catch(Exception e) {
						
						sender.sendMessage("§cRAM: §f-- ERROR --");
						
					}
				
				
				sender.sendMessage("§8§m---------------------------");
				
				return true;

			} else {

				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Settings.Messages.NoPermission")));
				return true;

			}
		//.. /sinfo !help ..\\
		}else if( (cmd.getName().equalsIgnoreCase("sinfo") || cmd.getName().equalsIgnoreCase("serverinfo")) && args.length == 1) {

			sender.sendMessage("");
			sender.sendMessage("§a§lS§r§aerver §f§lI§r§fnfo");
			// Any other single argument is echoed back, and control falls through to return false.
			sender.sendMessage("§7Couldn't find the command: §f" + args[0]);
			sender.sendMessage("");

		}

		// False is reached for an unmatched single argument, for two or more arguments, or for
		// another command name, and Bukkit then shows the usage from plugin.yml.
		return false;
	
	}

}
