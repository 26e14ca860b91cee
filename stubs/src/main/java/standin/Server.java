// Stand-in for a Bukkit game server: loads the plug-in jars in plugins/, fires player events and takes console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final File root;
	private final PrintStream console;
	private final Logger logger = Logger.getAnonymousLogger();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();

	public Server(File root, PrintStream console) {
		this.root = root;
		this.console = console;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				console.println("[" + record.getLevel() + "] " + record.getMessage());
				if (record.getThrown() != null) record.getThrown().printStackTrace(console);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	/** Loads every jar in plugins/ (each one's plugin.yml names its main class), then enables them. */
	public void start() throws Exception {
		Bukkit.setServer(logger, pluginManager);
		HandlerList.unregisterAll();
		File folder = new File(root, "plugins");
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		jars = jars == null ? new File[0] : jars;
		// Plug-ins load and enable in file-name order; Bukkit orders them by their plugin.yml
		// depend entries.
		Arrays.sort(jars);
		URL[] urls = new URL[jars.length];
		for (int i = 0; i < jars.length; i++) urls[i] = jars[i].toURI().toURL();
		// One loader for all jars, so that a plug-in can use the classes of another.
		ClassLoader loader = new URLClassLoader(urls, Server.class.getClassLoader());
		List<JavaPlugin> plugins = new ArrayList<>();
		for (File jar : jars) {
			try (JarFile file = new JarFile(jar)) {
				PluginDescriptionFile description = new PluginDescriptionFile(file.getInputStream(file.getEntry("plugin.yml")));
				logger.info("Loading " + description.getName() + " v" + description.getVersion());
				JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
				plugin.init(description, new File(folder, description.getName()));
				plugin.onLoad();
				plugins.add(plugin);
			} catch (Exception | LinkageError e) {
				logger.log(Level.SEVERE, "Could not load " + jar.getName(), e);
			}
		}
		for (JavaPlugin plugin : plugins) {
			logger.info("Enabling " + plugin.getDescription().getName());
			try {
				plugin.onEnable();
			} catch (Exception | LinkageError e) {
				logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getName(), e);
			}
		}
		logger.info("Done: join NAME, op NAME, chat NAME TEXT, stop");
	}

	/** Runs one console line; false once the server is to stop. */
	public boolean command(String line) {
		String[] words = line.trim().split(" ", 3);
		if (words[0].equals("stop")) return false;
		if (words.length < 2 || !Arrays.asList("join", "op", "chat").contains(words[0])) {
			if (!words[0].isEmpty()) console.println("Unknown command. Try join NAME, op NAME, chat NAME TEXT or stop.");
			return true;
		}
		Player player = players.computeIfAbsent(words[1], name -> new Player(name, console));
		if (words[0].equals("join")) {
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("op")) {
			player.setOp(true);
		} else {
			AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, words.length > 2 ? words[2] : "");
			// Fired on the console thread, whereas Bukkit fires this event off the main thread for
			// player chat.
			pluginManager.callEvent(chat);
			if (!chat.isCancelled()) console.println("<" + player.getName() + "> " + chat.getMessage());
		}
		return true;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && server.command(line)) {
		}
		server.logger.info("Stopping server");
	}
}
