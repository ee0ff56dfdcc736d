// Stand-in for the Bukkit API's CommandSender: one that says no otherwise is op and holds every
// permission, as the console does.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	default boolean hasPermission(String permission) {
		return true;
	}

	default boolean isOp() {
		return true;
	}

}
