/*
 * Starts the plug-in on a fresh server and checks its startup output, its greeting to a joining
 * player, and that only an operator's save message writes the log page.
 */
package com.valsanor.bukkit.clientBridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsanor.clientBridge.api.CustomGUI;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginStartTest {
	@TempDir
	static File root;
	static LoadedServer server;
	static String startup;

	@BeforeAll
	static void start() throws Exception {
		// Removing TEST first shows that enabling the plug-in registers it anew, rather than it
		// being left over from another test.
		CustomGUI.clientRegister.remove("TEST");
		server = new LoadedServer(root);
		// Startup output is captured once, before any test runs commands.
		startup = server.printed();
	}

	@Test
	void enablesAndRegistersTheTestGui() {
		assertTrue(startup.contains("[INFO] Enabling CustomGUIBridge"), startup);
		assertFalse(startup.contains("SEVERE"), startup);
		assertEquals(new File(root, "plugins/CustomGUIBridge"), Plugin.instance.getDataFolder());
		assertEquals("Hello", CustomGUI.getGUI("TEST").initCommands.get(0).s);
	}

	@Test
	void greetsAJoiningPlayer() {
		assertTrue(server.run("join alice").contains("[to alice] [MCM_INIT_CON] Serverside Enabled.\n"));
	}

	@Test
	void savesTheLogForAnOperatorOnly() throws Exception {
		File log = new File(root, "plugins/CustomGUIBridge/LOG.html");
		ValsanorUtils.HTML.clear();
		server.run("chat carol [SAVE]");
		// A non-operator's [SAVE] writes nothing.
		assertFalse(log.exists());
		server.run("op dave", "chat dave [SAVE]");
		// After op, the same message writes the page, and the page includes that chat line as an
		// info entry.
		assertTrue(Files.readString(log.toPath()).contains("<td class=\"info\">dave said [SAVE]</td>"));
	}
}
