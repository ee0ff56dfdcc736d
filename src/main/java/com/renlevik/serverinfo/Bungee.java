/*
 * Prints a coloured console warning when the jar is loaded by a BungeeCord proxy, telling the
 * operator to move it to a Spigot server's plugins folder; the proxy-side class does nothing else.
 */
package com.renlevik.serverinfo;

import net.md_5.bungee.api.plugin.Plugin;

public class Bungee extends Plugin {

	@Override
	public void onEnable() {

		System.out.println("§4§m--------------------------------------------------------------");
		System.out.println("§c§lERROR! §c§lServerInfo is NOT a bungee plugin.");
		System.out.println("§4§m--------------------------------------------------------------");
		System.out.println("§cPlease remove the ServerInfo.jar from your Bungee plugins");
		System.out.println("§cfolder once your bungee server has stopped. Instead place");
		System.out.println("§cthe ServerInfo.jar in your Spigot server plugins folder.");
		System.out.println("§4§m--------------------------------------------------------------");

	}
	
}
