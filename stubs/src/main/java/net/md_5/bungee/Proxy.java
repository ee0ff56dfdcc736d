// Stand-in for a BungeeCord proxy: hands bungeecord-api's own PluginManager a mocked ProxyServer
// and loads, then enables, the jars in plugins/ of the working folder (or of the one given).
package net.md_5.bungee;

import java.io.File;
import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.PluginManager;
import org.mockito.Mockito;

public class Proxy {

	public static void main(String[] args) {
		ProxyServer proxy = Mockito.mock(ProxyServer.class);
		Mockito.when(proxy.getLogger()).thenReturn(Logger.getLogger("Proxy"));
		ProxyServer.setInstance(proxy);
		PluginManager plugins = new PluginManager(proxy);
		plugins.detectPlugins(new File(args.length > 0 ? args[0] : ".", "plugins"));
		plugins.loadPlugins();
		plugins.enablePlugins();
	}

}
