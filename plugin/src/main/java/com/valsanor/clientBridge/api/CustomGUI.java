/*
 * Keeps a static registry of GUI definitions by name and lazily gives each one a numeric index,
 * starting at 20, with a reverse map from index to name so a GUI can be shown or looked up by
 * number. Each instance holds background and init draw commands plus a server interface. build
 * fills these from JSON and registers the GUI under the JSON's name. serialize writes them back,
 * turning each command array into an object keyed "0", "1", and so on. Button click events reach
 * listeners through reflection on methods annotated with Handler.
 */
package com.valsanor.clientBridge.api;

import com.valsanor.bukkit.clientBridge.ValsanorUtils;
import com.valsanor.clientBridge.api.event.ClientGuiButtonClickEvent;
import com.valsanor.clientBridge.api.event.ClientGuiEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomGUI implements JSONifiable {
	/**
	 * Registering a second GUI under an existing name replaces the first, and any index already
	 * mapped to that name then resolves to the newer GUI.
	 */
	public static HashMap<String, CustomGUI> clientRegister = new HashMap<String, CustomGUI>();

	public static CustomGUI getGUI(String name) {
		return clientRegister.get(name);
	}

	public static boolean isRegistered(String name) {
		return clientRegister.containsKey(name);
	}

	public static boolean isRegistered(int index) {
		return registerIndex.containsKey(index);
	}

	public static void register(CustomGUI gui, String name) {
		gui.setName(name);
		clientRegister.put(name, gui);
	}

	public static HashMap<Integer, String> registerIndex = new HashMap<Integer, String>();

	/**
	 * This is the next index to hand out, advanced by register with a post-increment, so the first
	 * GUI gets 20 and leaves 21.
	 */
	public static int lastIndex = 20;

	/** Sends command to the client to initialize the gui */
	public static void showGui(String name, BridgePlayer player) {
		CustomGUI gui = clientRegister.get(name);
		if (gui == null) {
			return;
		}
		// Registering first guarantees the index is assigned and mapped, so the lookup in the int
		// overload can find this GUI.
		gui.register();
		showGui(gui.getIndex(), player);
	}

	public static void showGui(int index, BridgePlayer player) {
		// An unknown index yields a null name, the lookup finds nothing, and nothing is shown.
		CustomGUI gui = getGUI(registerIndex.get(index));
		if (gui == null) {
			return;
		}
		player.showGui(gui);
	}

	public static CustomGUI getActiveGUI(int index) {
		String name = registerIndex.get(index);
		if (name == null) {
			return null;
		}
		return getActiveGUI(name);
	}

	public static CustomGUI getActiveGUI(String name) {
		CustomGUI gui = getGUI(name);
		if (gui == null) {
			return null;
		}
		gui.register();
		return gui;
	}

	protected int	index	= -1;
	protected String name;

	protected void setIndex(int newIndex) {
		index = newIndex;
	}

	protected void setName(String newName) {
		this.name = newName;
	}

	public void register() {
		// getIndex(false) reads the raw index without the lazy registration in getIndex(), which
		// would call back into this method. A new GUI still holds -1 and gets a fresh number; a
		// registered one returns here.
		if (registerIndex.containsKey(getIndex(false))) {
			return;
		}
		setIndex(lastIndex ++);
		registerIndex.put(getIndex(false), getName());
	}

	public String getName() {
		return name;
	}

	protected int getIndex(boolean flag) {
		return index;
	}

	/**
	 * The first call on an unregistered GUI assigns its index.
	 */
	public int getIndex() {
		if (index == -1) {
			register();
		}
		return index;
	}

	/** Used to store instructions on how to draw the background. */
	public ArrayList<DrawCommand>	backgroundCommands;
	/** Used to store initialization commands ie. to set buttons. */
	public ArrayList<DrawCommand>	initCommands;
	/** Used to store buttons */
	@Deprecated
	public ArrayList<GuiButton>		controlList	= new ArrayList();
	/** Used to store ServerInterface values */
	public ServerInterface			serverInterface	= new ServerInterface();

	public CustomGUI() {
		this.backgroundCommands = new ArrayList();
		this.initCommands = new ArrayList();
	}

	public void log(String message) {
		System.out.println(message);
	}

	@SuppressWarnings("static-method")
    public void initGui(){
		return;
	}

	@Deprecated
	public GuiButton getButtonById(int id) {
		// A linear scan returns the first button with this id, or null if none matches.
		for (int i = 0; i < this.controlList.size(); i ++) {
			if (this.controlList.get(i).id == id) {
				return this.controlList.get(i);
			}
		}
		return null;
	}

	@Deprecated
	@SuppressWarnings("deprecation")
    public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("name", getName());
		JSONObject dc;
		ListIterator<DrawCommand> li = this.backgroundCommands.listIterator();
		JSONObject initCmds = new JSONObject();
		while (li.hasNext()) {
			dc = li.next().toJSON();
			// accumulate stores the first command as a single value and turns the key into an
			// array once a second command arrives.
			initCmds.accumulate("cmd", dc);
		}
		li = this.initCommands.listIterator();
		while (li.hasNext()) {
			dc = li.next().toJSON();
			initCmds.accumulate("init", dc);
		}
		Bukkit.getLogger().info(json.toString());
		return null;
	}

	@Override
	public boolean build(String jsonText) {
		return build(new JSONObject(jsonText));
	}

	@Override
	public boolean build(JSONObject json) {
		try {
			// Every field is read and the commands parsed before anything is changed, so a missing
			// field or a malformed command leaves this GUI untouched and returns false. A missing
			// server interface is the one that serialize drops for having nothing to send.
			JSONObject serverinterface = json.optJSONObject("serverInterface", new JSONObject());
			// json.get throws when the key is absent, and the catch below turns that into false.
			ArrayList<DrawCommand> initcommands = DrawCommand.parseJSON(commandArray(json.get("initCommands")));
			ArrayList<DrawCommand> backgroundcommands = DrawCommand.parseJSON(commandArray(json.get("backgroundCommands")));
			String name = json.getString("name");
			this.serverInterface.build(serverinterface);
			this.initCommands = initcommands;
			this.backgroundCommands = backgroundcommands;
			// Only the name is set here; the index is assigned later, on the first getIndex or
			// show.
			register(this, name);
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
		// All three parts are always serialized compressed, whatever the argument says.
		JSONObject serverinterface = this.serverInterface.serialize(true);
		JSONArray initcommands = DrawCommand.serialize(this.initCommands, true);
		JSONArray backgroundcommands = DrawCommand.serialize(this.backgroundCommands, true);
		JSONObject initCommandsByPosition = null;

		JSONObject backgroundCommandsByPosition = null;
		try {
			// If the serialized array is null, length() throws, and the key is written as JSON
			// null, which commandArray reads as an empty list.
			initCommandsByPosition = initcommands.toJSONObject(produceIntList(initcommands.length()));
		} catch (NullPointerException ex) {};
		try {
			backgroundCommandsByPosition = backgroundcommands.toJSONObject(produceIntList(backgroundcommands.length()));
		} catch (NullPointerException ex) {};
		JSONObject json = new JSONObject();
		json.put("serverInterface", serverinterface);
		json.put("initCommands", initCommandsByPosition != null ? initCommandsByPosition : JSONObject.NULL);
		json.put("backgroundCommands", backgroundCommandsByPosition != null ? backgroundCommandsByPosition : JSONObject.NULL);
		// In org.json, put with a null value removes the key, so a null name is left out either
		// way.
		if (!compress || this.name != null) {
			json.put("name", this.name);
		}
		// The server interface flags itself with sendNull when it has nothing to send; dropping
		// the key makes build fall back to an empty object.
		if (serverinterface.optBoolean("sendNull")) {
			json.remove("serverInterface");
		}
		return json;
	}

	/**
	 * Produces position keys as strings; for example, a length of 3 gives ["0","1","2"].
	 */
	public static JSONArray produceIntList(int length) {
		JSONArray arr = new JSONArray();
		for (int i = 0; i < length; i ++) {
			arr.put(Integer.toString(i));
		}
		return arr;
	}

	/**
	 * Reads a command list as serialize writes it, an object keyed by position or null for none,
	 * or as a plain array.
	 */
	static JSONArray commandArray(Object commands) {
		if (commands instanceof JSONObject) {
			JSONObject byPosition = (JSONObject) commands;
			// Reading the keys in the order 0 to n-1 restores the command order that serialize
			// wrote.
			return byPosition.toJSONArray(produceIntList(byPosition.length()));
		}
		// Any other type fails the cast with ClassCastException, which build catches and reports
		// as false.
		return commands == JSONObject.NULL ? new JSONArray() : (JSONArray) commands;
	}


	ArrayList<GUIListener> handlerList = new ArrayList<GUIListener>();

	public void addEventListener(GUIListener handler) {
		handlerList.add(handler);
	}

	public void callEvent(ClientGuiEvent ev) {
		boolean isButtonClick = ev instanceof ClientGuiButtonClickEvent;
		// Only button clicks are dispatched; other event types are ignored.
		if (isButtonClick) {
			callEvent((ClientGuiButtonClickEvent) ev);
		}
	}

	void callEvent(ClientGuiButtonClickEvent ev) {
		// Listeners are called in the order they were added, and one added twice is called twice.
		ListIterator<GUIListener> li = handlerList.listIterator();
		while (li.hasNext()) {
			GUIListener listener = li.next();
			// Calls each of the listener's methods marked with Handler that take this event.
			for (Method method : listener.getClass().getMethods()) {
				// getMethods returns public methods, including inherited ones. isInstance lets a
				// handler declared for a supertype of the event receive it too.
				if (method.isAnnotationPresent(GUIListener.Handler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(ev)) {
					try {
						method.setAccessible(true);
						method.invoke(listener, ev);
					} catch (ReflectiveOperationException e) {
						// An exception thrown inside a handler arrives wrapped in
						// InvocationTargetException, so it is logged here and the remaining
						// handlers still run.
						Bukkit.getLogger().log(Level.WARNING, "GUI listener " + method + " failed", e);
					}
				}
			}
		}
	}
}
