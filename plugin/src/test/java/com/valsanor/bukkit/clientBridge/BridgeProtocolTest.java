/*
 * Drives a loaded server with console lines and checks the client bridge protocol from end to end.
 * The handshake message registers a player, and tagged event messages become GUI events that
 * Bukkit listeners and GUI listeners receive without the message appearing in chat. showGui sends
 * an index-tagged JSON message. One server and one handshaked player are set up once for the whole
 * class, so every test reuses that player and the TEST GUI. The shared recorder is emptied before
 * each test, so its indices count only that test's events.
 */
package com.valsanor.bukkit.clientBridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsanor.clientBridge.api.BridgePlayer;
import com.valsanor.clientBridge.api.CustomGUI;
import com.valsanor.clientBridge.api.GUIListener;
import com.valsanor.clientBridge.api.event.ClientGuiButtonClickEvent;
import com.valsanor.clientBridge.api.event.ClientGuiEvent;
import com.valsanor.clientBridge.api.event.ClientGuiKeyEvent;
import com.valsanor.clientBridge.api.event.ClientGuiMouseClickEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BridgeProtocolTest {
	/**
	 * A complete button event from the handshaked player on the GUI named TEST. The assertions
	 * below read it back as button 0, pressed, with button id 3.
	 */
	static final String BUTTON = "chat frank [C>SEVENT][GUI-TEST][EV-BTN][STATE-true][BTN-0][MAC-false][ID-3]";

	public static class Recorder implements Listener {
		/**
		 * Receives button, mouse and key events alike, in firing order, as the assertions below
		 * expect.
		 */
		final List<ClientGuiEvent> events = new ArrayList<>();

		@EventHandler
		public void onGuiEvent(ClientGuiEvent ev) {
			events.add(ev);
		}
	}

	public static class ButtonListener extends GUIListener {
		final List<ClientGuiButtonClickEvent> clicks = new ArrayList<>();

		/**
		 * Only methods marked with Handler whose single parameter accepts the event are invoked,
		 * so this gets button clicks and not plain mouse clicks.
		 */
		@Handler
		public void onClick(ClientGuiButtonClickEvent ev) {
			clicks.add(ev);
		}
	}

	@TempDir
	static File root;
	static LoadedServer server;
	static Recorder recorder = new Recorder();

	@BeforeAll
	static void start() throws Exception {
		server = new LoadedServer(root);
		Bukkit.getPluginManager().registerEvents(recorder, Plugin.instance);
		// Completes the handshake once, so later events can be matched to a registered
		// BridgePlayer.
		server.run("join frank", "chat frank [C>SDATA][INIT_CON]");
	}

	@BeforeEach
	void forget() {
		// Without this, events from earlier tests would shift the indices the assertions read.
		recorder.events.clear();
	}

	@Test
	void handshakeRegistersThePlayer() {
		String printed = server.run("chat erin hi [C>SDATA][INIT_CON]");
		// The handshake reply goes only to the new player, and the carrying chat line is not
		// broadcast.
		assertTrue(printed.contains("[to erin] [C>SDATA][INIT_CON]MCM_ENABLED\n[to erin] Hello, From Velkor's GUI Bridge!\n"), printed);
		assertFalse(printed.contains("<erin>"), printed);
		// findPlayer looks up by name, so it returns the very object the handshake stored.
		assertSame(BridgePlayer.registeredPlayers.get("erin"), BridgePlayer.findPlayer(BridgePlayer.registeredPlayers.get("erin").player));
	}

	@Test
	void clientEventsReachListenersAndStayOutOfChat() {
		String printed = server.run(BUTTON, "chat frank [C>SEVENT][GUI-TEST][EV-CLICK][STATE-true][BTN-1][MAC-false]",
				"chat frank [C>SEVENT][GUI-TEST][EV-KEY][STATE-false][KEY_NUM-30][MAC-false]");
		// None of the three event messages reaches chat.
		assertFalse(printed.contains("<frank>"), printed);
		assertEquals(3, recorder.events.size());
		ClientGuiButtonClickEvent button = (ClientGuiButtonClickEvent) recorder.events.get(0);
		assertEquals(0, button.getEventButton());
		assertTrue(button.getButtonState());
		assertEquals(3, button.getBtnId());
		assertEquals("TEST", button.getGuiName());
		assertSame(BridgePlayer.registeredPlayers.get("frank"), button.getPlayer());
		ClientGuiMouseClickEvent click = (ClientGuiMouseClickEvent) recorder.events.get(1);
		// EV-CLICK gives a mouse click event that is not the button subclass.
		assertFalse(click instanceof ClientGuiButtonClickEvent);
		assertEquals(1, click.getEventButton());
		ClientGuiKeyEvent key = (ClientGuiKeyEvent) recorder.events.get(2);
		assertEquals(30, key.getEventKey());
		assertFalse(key.getEventKeyState());
	}

	@Test
	void messageWithAMissingTagFiresNothingAndShowsAsChat() {
		// This is BUTTON without the MAC tag. A message missing a tag is not parsed as an event
		// and shows as ordinary chat.
		String message = "[C>SEVENT][GUI-TEST][EV-BTN][STATE-true][BTN-0][ID-3]";
		assertTrue(server.run("chat frank " + message).contains("<frank> " + message));
		assertTrue(recorder.events.isEmpty());
	}

	@Test
	void showGuiSendsItsIndexAndJson() {
		BridgePlayer frank = BridgePlayer.registeredPlayers.get("frank");
		CustomGUI gui = CustomGUI.getGUI("TEST");
		// Drains earlier output so the next read holds only the showGui message.
		server.printed();
		CustomGUI.showGui("TEST", frank);
		// The index is read after showGui ran, so it matches whatever number registration gave
		// TEST.
		assertEquals("[to frank] [S>CDATA][GUI-" + gui.getIndex() + "]" + gui.serialize(true) + "\n", server.printed());
		// An unknown name and an index below the first one handed out (20) both send nothing.
		CustomGUI.showGui("NO_SUCH_GUI", frank);
		CustomGUI.showGui(-5, frank);
		assertEquals("", server.printed());
	}

	@Test
	void guiListenerGetsTheButtonClicksOfItsGui() {
		ButtonListener listener = new ButtonListener();
		CustomGUI.getGUI("TEST").addEventListener(listener);
		// Only the first of the two events is a button click. The listener sees exactly that one,
		// as the same object the Bukkit listener recorded.
		server.run(BUTTON, "chat frank [C>SEVENT][GUI-TEST][EV-CLICK][STATE-true][BTN-1][MAC-false]");
		assertEquals(1, listener.clicks.size());
		assertSame(recorder.events.get(0), listener.clicks.get(0));
	}
}
