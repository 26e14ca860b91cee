/*
 * Checks how CustomGUI builds a registered GUI from JSON and serializes it back, and how its
 * static registry numbers GUIs. A server is loaded first so the plug-in and its TEST GUI exist.
 * The tests share the static registers, so index checks are taken relative to lastIndex rather
 * than fixed numbers.
 */
package com.valsanor.bukkit.clientBridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsanor.clientBridge.api.BridgePlayer;
import com.valsanor.clientBridge.api.CustomGUI;
import com.valsanor.clientBridge.api.DrawCommand;
import com.valsanor.clientBridge.api.ServerInterface;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Set;

import org.bukkit.entity.Player;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuiJsonTest {
	/**
	 * A GUI with two init commands, one background command, and a server interface sending button
	 * and key events for keys 30 and 57. The JSON parser accepts the single quotes.
	 */
	static final String MENU = "{'name':'MENU','initCommands':[{'ACTION':4,'x1':5,'y1':6,'x2':90,'id':7,'s':'Go'},"
			+ "{'ACTION':0,'x1':1,'y1':2,'c':255,'s':'Title'}],'backgroundCommands':[{'ACTION':3,'x1':0,'y1':0}],"
			+ "'serverInterface':{'send':{'button':true,'key':true},'allowed_keys':[30,57]}}";

	@TempDir
	static File root;
	static LoadedServer server;

	@BeforeAll
	static void start() throws Exception {
		server = new LoadedServer(root);
	}

	@Test
	void buildRegistersTheGuiWithItsCommandsFlagsAndKeys() {
		CustomGUI gui = new CustomGUI();
		assertTrue(gui.build(MENU));
		assertSame(gui, CustomGUI.getGUI("MENU"));
		assertEquals(2, gui.initCommands.size());
		assertEquals(7, gui.initCommands.get(0).id);
		assertEquals("Title", gui.initCommands.get(1).s);
		assertEquals(3, gui.backgroundCommands.get(0).getAction());
		ServerInterface si = gui.serverInterface;
		assertTrue(si.sendButton && si.sendRawKey);
		// Flags absent from send stay false.
		assertFalse(si.sendRawClick || si.sendRawDrag || si.sendRawMove || si.sendRawUp);
		assertEquals(Set.of(30, 57), si.allowed_keys);

		CustomGUI broken = new CustomGUI();
		// Renaming backgroundCommands leaves a required field missing. build then returns false
		// before it reaches register, so BROKEN stays unknown.
		assertFalse(broken.build(MENU.replace("'MENU'", "'BROKEN'").replace("'backgroundCommands'", "'other'")));
		assertNull(CustomGUI.getGUI("BROKEN"));
	}

	@Test
	void serializeKeysCommandsByPositionAndDropsAnInterfaceWithNothingToSend() {
		JSONObject test = CustomGUI.getGUI("TEST").serialize(true);
		assertEquals("TEST", test.getString("name"));
		// serialize turns the init command array into an object keyed by position, "0", "1" and so
		// on.
		assertEquals("@Ignore", test.getJSONObject("initCommands").get("0"));
		assertEquals("Hello", test.getJSONObject("initCommands").getJSONObject("1").getString("s"));
		// TEST has no background commands, so that key holds JSON null rather than being absent.
		assertTrue(test.isNull("backgroundCommands"));
		assertTrue(test.getJSONObject("serverInterface").getJSONObject("send").getBoolean("button"));
		CustomGUI silent = new CustomGUI();
		silent.serverInterface.sendButton = false;
		// With button sending off and nothing else set, the interface reports sendNull and
		// serialize removes it.
		assertFalse(silent.serialize(true).has("serverInterface"));

		CustomGUI keys = new CustomGUI();
		keys.serverInterface.sendRawKey = true;
		keys.serverInterface.allowed_keys.add(30);
		JSONObject si = keys.serialize(true).getJSONObject("serverInterface");
		// The serialized key list holds two negative entries before the added key 30, in that
		// order.
		assertEquals("[-2,-1,30]", si.getJSONArray("allowed_keys").toString());
		assertTrue(si.getJSONObject("send").getBoolean("key"));
	}

	@Test
	void serializedGuiBuildsBackWithItsCommandsAndFlags() {
		CustomGUI gui = new CustomGUI();
		gui.initCommands.add(DrawCommand.compileButton(0, 0, 250, 32, "Hello"));
		gui.serverInterface.sendRawClick = true;
		// This registers by name only. The copy's build registers under the same name and replaces
		// it.
		CustomGUI.register(gui, "ROUND");
		CustomGUI copy = new CustomGUI();
		// The round trip passes through the position-keyed objects and JSON null that build reads
		// back through commandArray.
		assertTrue(copy.build(gui.serialize(true).toString()));
		assertSame(copy, CustomGUI.getGUI("ROUND"));
		assertEquals(1, copy.initCommands.size());
		assertEquals("Hello", copy.initCommands.get(0).s);
		// An empty background list comes back empty rather than null.
		assertTrue(copy.backgroundCommands.isEmpty());
		// sendButton keeps the value the new ServerInterface had and survives the round trip
		// alongside the set flag.
		assertTrue(copy.serverInterface.sendButton && copy.serverInterface.sendRawClick);
		// An empty command list serializes to an empty array, not null.
		assertEquals("[]", DrawCommand.serialize(new ArrayList<DrawCommand>(), true).toString());
	}

	@Test
	void registryHandsOutEachGuiOneIndexThatResolvesToItsName() {
		CustomGUI first = new CustomGUI();
		CustomGUI second = new CustomGUI();
		CustomGUI.register(first, "FIRST");
		CustomGUI.register(second, "SECOND");
		// register(gui, name) hands out no index, so the first getIndex below takes lastIndex's
		// current value. Earlier tests may have moved it past 20.
		int index = CustomGUI.lastIndex;
		assertTrue(index >= 20);
		assertEquals(index, first.getIndex());
		// A second read keeps the same index instead of registering again.
		assertEquals(index, first.getIndex());
		// getActiveGUI registers SECOND, which takes the next number.
		assertEquals(index + 1, CustomGUI.getActiveGUI("SECOND").getIndex());
		assertSame(first, CustomGUI.getActiveGUI(index));
		// index + 2 was not handed out by these calls, so no GUI resolves.
		assertNull(CustomGUI.getActiveGUI(index + 2));

		// A player built directly, without the handshake, still receives the message on the server
		// console.
		BridgePlayer player = new BridgePlayer(new Player("gina", new PrintStream(server.console, true)));
		server.printed();
		CustomGUI.showGui(index + 1, player);
		String sent = server.printed();
		// The message carries the index in its GUI tag, followed by JSON holding the name SECOND.
		assertTrue(sent.startsWith("[to gina] [S>CDATA][GUI-" + (index + 1) + "]{") && sent.contains("\"name\":\"SECOND\""), sent);
	}
}
