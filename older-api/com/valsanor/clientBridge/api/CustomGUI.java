/*
 * Keeps a static registry of named client GUIs and converts each GUI to and from JSON. A GUI is
 * stored by name through register(gui, name), and it gets a numeric index only on its first
 * register() or getIndex() call. showGui and getActiveGUI resolve either a name or an index
 * through both maps. build parses the init commands, the background commands and the server
 * interface, then registers the GUI under the parsed name; serialize writes the same fields back.
 */
package com.valsanor.clientBridge.api;

import com.valsanor.bukkit.clientBridge.ValsanorUtils;
import com.valsanor.clientBridge.api.event.ClientGuiButtonClickEvent;
import com.valsanor.clientBridge.api.event.ClientGuiEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import org.bukkit.Bukkit;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomGUI implements JSONifiable {
	/**
	 * Maps a name to its GUI; a later register or build under the same name replaces the earlier
	 * entry.
	 */
	public static HashMap<String, CustomGUI> clientRegister = new HashMap<String, CustomGUI>();
	/**
	 * Maps an index to a name and is filled only by the instance register(), so an index resolves
	 * only after that GUI has been shown, fetched as active or asked for its index.
	 */
	public static HashMap<Integer, String> registerIndex = new HashMap<Integer, String>();
	/**
	 * Next index to hand out: the first GUI registered gets 20, and each later one gets the next
	 * integer.
	 */
	public static int lastIndex = 20;

	public static CustomGUI getGUI(String name) {
		return clientRegister.get(name);
	}

	public static boolean isRegistered(String name) {
		return clientRegister.containsKey(name);
	}

	public static boolean isRegistered(int index) {
		return registerIndex.containsKey(index);
	}

	/**
	 * Stores the GUI by name only; no index is assigned here.
	 */
	public static void register(CustomGUI gui, String name) {
		gui.setName(name);
		clientRegister.put(name, gui);
	}

	public static void showGui(String name, BridgePlayer player) {
		CustomGUI gui = clientRegister.get(name);
		if (gui == null) return;
		gui.register();
		showGui(gui.getIndex(), player);
	}

	public static void showGui(int index, BridgePlayer player) {
		// The lookup goes through the name, so if that name was later registered with another GUI,
		// this index now shows the newer GUI.
		CustomGUI gui = clientRegister.get(registerIndex.get(index));
		if (gui == null) return;
		player.showGui(gui);
	}

	public static CustomGUI getActiveGUI(int index) {
		String name = registerIndex.get(index);
		if (name == null) return null;
		return CustomGUI.getActiveGUI(name);
	}

	/**
	 * Unlike getGUI, this also assigns an index if the GUI does not have one yet.
	 */
	public static CustomGUI getActiveGUI(String name) {
		CustomGUI gui = CustomGUI.getGUI(name);
		if (gui == null) return null;
		gui.register();
		return gui;
	}

	/**
	 * -1 means no index has been assigned yet.
	 */
	protected int index = -1;
	protected String name;

	public ArrayList<DrawCommand> backgroundCommands;
	public ArrayList<DrawCommand> initCommands;
	/**
	 * The list of buttons currently added to this screen.
	 */
	@Deprecated
	public ArrayList<GuiButton> controlList = new ArrayList<GuiButton>();
	public ServerInterface serverInterface = new ServerInterface();

	public CustomGUI() {
		super();
		backgroundCommands = new ArrayList();
		initCommands = new ArrayList();
	}

	protected void setIndex(int i) {
		index = i;
	}

	protected void setName(String s) {
		name = s;
	}

	public void register() {
		// An index that is already a key means this GUI keeps the index it has. For a fresh GUI,
		// -1 is not a key, so it takes lastIndex: with lastIndex at 20 it gets 20, and lastIndex
		// becomes 21.
		if (registerIndex.containsKey(getIndex(false))) return;
		this.setIndex(lastIndex++);
		registerIndex.put(this.getIndex(false), this.getName());
	}

	public String getName() {
		return this.name;
	}

	/**
	 * A raw read that never registers, used inside register() so that it does not recurse back
	 * through getIndex().
	 */
	protected int getIndex(boolean b) {
		return index;
	}

	public int getIndex() {
		if (index == -1) this.register();
		return index;
	}

	public void log(String s) {
		System.out.println(s);
	}

	public void initGui() {}

	/**
	 * Returns a GuiButton from a list of buttons on this screen based on the ID of the button.
	 */
	@Deprecated
	public GuiButton getButtonById(int id) {
		for (int i = 0; i < this.controlList.size(); ++i) {
			if (this.controlList.get(i).id == id) {
				return this.controlList.get(i);
			}
		}

		return null;
	}

	@Deprecated
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("name", this.getName());
		ListIterator<DrawCommand> li = this.backgroundCommands.listIterator();
		JSONObject initCmds = new JSONObject();
		while (li.hasNext()) {
			JSONObject dc = li.next().toJSON();
			initCmds.accumulate("cmd", dc);
		}
		li = this.initCommands.listIterator();
		while (li.hasNext()) {
			JSONObject dc = li.next().toJSON();
			initCmds.accumulate("init", dc);
		}
		Bukkit.getLogger().info(json.toString());
		return null;
	}

	@Override
	public boolean build(String s) {
		return build(new JSONObject(s));
	}

	@Override
	public boolean build(JSONObject json) {
		// The fields are fetched and the commands parsed before any field changes, so a missing one
		// or a malformed command returns false and leaves this GUI untouched. A missing server
		// interface is the one that serialize drops for having nothing to send.
		try {
			JSONObject serverinterface = json.optJSONObject("serverInterface", new JSONObject());
			ArrayList<DrawCommand> initcommands = DrawCommand.parseJSON(json.getJSONArray("initCommands"));
			ArrayList<DrawCommand> backgroundcommands = DrawCommand.parseJSON(json.getJSONArray("backgroundCommands"));
			String name = json.getString("name");
			this.serverInterface.build(serverinterface);
			this.initCommands = initcommands;
			this.backgroundCommands = backgroundcommands;
			// Replaces any GUI already registered under this name; the index map is not touched.
			CustomGUI.register(this, name);
			ValsanorUtils.info("Yay! Built GUI " + json.getString("name"));
			return true;
		} catch (Exception e) {
			Bukkit.getLogger().warning(e.getMessage());
			ValsanorUtils.warn(e.getMessage());
			return false;
		}
	}

	@Override
	public JSONObject serialize(boolean compress) {
		// The nested parts are always serialized compressed, whatever compress is set to.
		JSONObject serverinterface = this.serverInterface.serialize(true);
		JSONArray initcommands = DrawCommand.serialize(this.initCommands, true);
		JSONArray backgroundcommands = DrawCommand.serialize(this.backgroundCommands, true);
		JSONObject json = new JSONObject();
		json.put("serverInterface", serverinterface);
		json.put("initCommands", initcommands);
		json.put("backgroundCommands", backgroundcommands);
		if (!(compress) || this.name != null) json.put("name", this.name);
		// A server interface with nothing to send is left out. build then reads an empty object in
		// its place, which sets every send flag to false.
		if (serverinterface.optBoolean("sendNull")) {
			json.remove("serverInterface");
		}
		return json;
	}

	ArrayList<GUIListener> handlerList = new ArrayList<GUIListener>();

	public void addEventListener(GUIListener handler) {
		this.handlerList.add(handler);
	}

	public void callEvent(ClientGuiEvent ev) {
		boolean isButtonClick = ev instanceof ClientGuiButtonClickEvent;
	}

	void callEvent(ClientGuiButtonClickEvent ev) {
		ListIterator<GUIListener> li = this.handlerList.listIterator();
		while (li.hasNext()) {
			GUIListener listener = li.next();
			listener.getClass();
		}
	}
}
