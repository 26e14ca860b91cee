package com.valsanor.clientBridge.api;

import java.util.HashMap;

import org.bukkit.entity.Player;

/**
 * A player whose client completed the bridge handshake.
 */
public class BridgePlayer {
	/**
	 * Keyed by player name.
	 */
	public static HashMap<String, BridgePlayer> registeredPlayers = new HashMap<String, BridgePlayer>();

	public final Player player;

	public BridgePlayer(Player p) {
		player = p;
	}

	/**
	 * Sends the client one protocol message.
	 */
	public static void Send(Player p, String msg) {
		p.sendMessage(msg);
	}

	public static BridgePlayer findPlayer(Player p) {
		return registeredPlayers.get(p.getName());
	}

	/**
	 * Tells the client to show the GUI, for example "[S>CDATA][GUI-20]{...}" with its index and
	 * compressed JSON.
	 */
	public void showGui(CustomGUI gui) {
		Send(player, "[S>CDATA][GUI-" + gui.getIndex() + "]" + gui.serialize(true));
	}
}
