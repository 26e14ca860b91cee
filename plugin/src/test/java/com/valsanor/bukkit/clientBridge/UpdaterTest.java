package com.valsanor.bukkit.clientBridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valsanor.bukkit.clientBridge.reallyProtected.Constants;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.UpdateServer;

class UpdaterTest {
	@TempDir
	static File root;
	static HttpServer updates;

	@BeforeAll
	static void start() throws Exception {
		new LoadedServer(root);
		// Port 0 lets the system pick a free port, which is read back below through getAddress().
		updates = UpdateServer.start(0, new File(root, "files"));
		File config = new File(root, "plugins/CustomGUIBridge/config.yml");
		config.getParentFile().mkdirs();
		Files.writeString(config.toPath(), "update-url: http://127.0.0.1:" + updates.getAddress().getPort()
				+ "/servermods/files?projectIds=76938\n");
	}

	@AfterAll
	static void stop() {
		updates.stop(0);
	}

	@Test
	void logsTheNewestFileOrThatThereIsNone() throws Exception {
		ValsanorUtils.HTML.clear();
		assertFalse(new BetterUpdater(Plugin.instance).update());
		assertEquals("No Files found", ValsanorUtils.HTML.getLast().message);

		new File(root, "files").mkdirs();
		Files.writeString(new File(root, "files/76938.json").toPath(), "[\n"
				+ "{\"name\": \"Bridge 1.0.6\", \"downloadUrl\": \"http://files.test/106.jar\", \"releaseType\": \"beta\", \"gameVersion\": \"CB 1.6.4\"},\n"
				+ "{\"name\": \"Bridge 1.0.7\", \"downloadUrl\": \"http://files.test/107.jar\", \"releaseType\": \"release\", \"gameVersion\": \"CB 1.7.2\"}\n]\n");
		Plugin.instance.updateThing();
		assertEquals("Found update: Bridge 1.0.7 (release version), for bukkit CB 1.7.2. Download from http://files.test/107.jar",
				ValsanorUtils.HTML.getLast().message);
		assertTrue(new BetterUpdater(Plugin.instance).update());
	}

	@Test
	void apiKeyIsRefusedToOtherCallers() {
		assertThrows(NumberFormatException.class, Constants::getApiKey);
	}
}
