// Stand-in for the Bukkit API's Command: one of a plugin's plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public record Command(String getName, String usage, JavaPlugin plugin) {

	public boolean execute(CommandSender sender, String label, String[] args) {
		if(!plugin.onCommand(sender, this, label, args))
			sender.sendMessage(usage.replace("<command>", label));
		return true;
	}

}
