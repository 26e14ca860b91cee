package com.valsanor.bukkit.clientBridge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.Server;

/**
 * The stand-in server, started in a folder of its own with the packaged plug-in jar in plugins/.
 */
final class LoadedServer {
	final ByteArrayOutputStream console = new ByteArrayOutputStream();
	final Server server;

	LoadedServer(File root) throws Exception {
		File plugins = new File(root, "plugins");
		plugins.mkdirs();
		Files.copy(Paths.get("target", "CustomGUIBridge.jar"), plugins.toPath().resolve("CustomGUIBridge.jar"));
		server = new Server(root, new PrintStream(console, true));
		server.start();
	}

	/** What the server printed since the last call. */
	String printed() {
		String text = console.toString();
		console.reset();
		return text;
	}

	/** Runs console lines and gives what the server printed meanwhile. */
	String run(String... lines) {
		printed();
		for (String line : lines) server.command(line);
		return printed();
	}
}
