/*
 * Runs a text protocol with a modded client that travels inside chat messages. On each join the
 * client is sent a handshake marker. A chat line from an unregistered player that carries
 * [C>SDATA] and then [INIT_CON] adds that player to BridgePlayer.registeredPlayers. Later lines
 * from registered players that start with [C>SEVENT] are peeled tag by tag with getAttr and
 * reviseMsg, turned into mouse, key or button events, and fired through the plugin manager. The
 * chat line is then hidden when the fired event leaves showText false.
 */
package com.valsanor.bukkit.clientBridge;

import com.valsanor.clientBridge.api.BridgePlayer;
import com.valsanor.clientBridge.api.CustomGUI;
import com.valsanor.clientBridge.api.event.ClientGuiButtonClickEvent;
import com.valsanor.clientBridge.api.event.ClientGuiKeyEvent;
import com.valsanor.clientBridge.api.event.ClientGuiMouseClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerHook implements Listener
{
	public PlayerHook()
	{
		Bukkit.getLogger().info("PlayerHook initiated.");
	}
	@EventHandler
	public void playerJoin(PlayerJoinEvent ev)
	{
		Player p = ev.getPlayer();
		// Handshake marker, sent as a plain chat message on every join.
		p.sendMessage("[MCM_INIT_CON] Serverside Enabled.");
		Bukkit.getLogger().info("LoginEvent captured");
		ValsanorUtils.info("Player " + p.getName() + " logged on!");
	}
	@EventHandler(priority=EventPriority.LOW)
	public void playerChat(AsyncPlayerChatEvent ev)//May be called off the main thread
	{	
		ValsanorUtils.info(ev.getPlayer().getName() + " said " + ev.getMessage());
		String msg = ev.getMessage();
		Player p = ev.getPlayer();
		// The handshake branch below only runs for players not yet in the map. A registered player
		// who sends INIT_CON again has it shown as normal chat.
		if(BridgePlayer.registeredPlayers.containsKey(p.getName()))
		{
			if(msg.startsWith("[C>SEVENT]"))
			{
				parseEvent(msg,ev);
			}
			
		}
		else
		{
			if(msg.contains("[C>SDATA]"))
			{
				// Keeps everything from the marker on, so text before [C>SDATA] is ignored.
				String data = msg.substring(msg.indexOf("[C>SDATA]"));
				Bukkit.getLogger().info("Data recieved!");
				if(data.contains("[INIT_CON]"))
				{
					BridgePlayer.Send(p, "[C>SDATA][INIT_CON]MCM_ENABLED");
					BridgePlayer.registeredPlayers.put(p.getName(), new BridgePlayer(p));
					// Cancelling hides the handshake line from normal chat delivery.
					ev.setCancelled(true);
					ev.getPlayer().sendMessage("Hello, From Velkor's GUI Bridge!");
					return;
				}
			}
			else if(msg.contains("[SAVE]") && p.isOp())
				ValsanorUtils.save();
		}

		
	}
	/**
	 * Strips the [C>SEVENT], [GUI-name] and [EV-type] tags in that order, and returns silently if
	 * any is missing. For example, "[C>SEVENT][GUI-TEST][EV-BTN][STATE-true]..." gives guiName
	 * "TEST" and event "BTN", and leaves msg at "[STATE-true]...". The handler is chosen by
	 * searching the whole original message, not by the parsed event name.
	 */
	protected void parseEvent(String msg,AsyncPlayerChatEvent ev)
	{
		if(!msg.startsWith("[C>SEVENT]"))
			return;
		msg = reviseMsg(msg);
		if(!msg.startsWith("[GUI-"))
			return;
		String guiName = getAttr(msg,"[GUI-");
		msg = reviseMsg(msg);
		Bukkit.getLogger().info("Msg: " + msg + ", guiName: " + guiName);
		if(!msg.startsWith("[EV-"))
			return;
		String event = getAttr(msg,"[EV-");
		msg=reviseMsg(msg);
		Bukkit.getLogger().info("Event:" + event + ", msg:" + msg);
		if(ev.getMessage().contains("[EV-CLICK]"))
		{
			parseMouseEvent(ev,event,guiName, msg);
		}
		else if (ev.getMessage().contains("[EV-KEY]")) {
			parseKeyEvent(ev,event,guiName,msg);
		}
		else if (ev.getMessage().contains("[EV-BTN]")) {
			parseButtonEvent(ev, event, guiName,msg);
		}
		Bukkit.getLogger().info("Bye!");
		
	}
	/**
	 * Expects [STATE-bool][BTN-int] followed by an optional [MAC-bool]. Boolean.parseBoolean makes
	 * any state but "true" (in any case) false. A non-numeric button makes parseInt throw
	 * NumberFormatException out of the chat handler. Coordinates are passed as 0, 0.
	 */
	protected void parseMouseEvent(AsyncPlayerChatEvent ev,String event, String gui, String msg)
	{
		Bukkit.getLogger().info("Mouse");
		if(!ev.getMessage().contains("[EV-CLICK]"))
			return;
		
		if(!msg.startsWith("[STATE-"))
			return;
		String state = getAttr(msg,"[STATE-");
		msg = reviseMsg(msg);
		if(!msg.startsWith("[BTN-"))
			return;
		String btn = getAttr(msg,"[BTN-");
		msg = reviseMsg(msg);
		boolean mac=false;
		if(msg.startsWith("[MAC-"))
		{
			String macString = getAttr(msg,"[MAC-");
			mac=Boolean.parseBoolean(macString.toLowerCase());
		}
		int evBtn = Integer.parseInt(btn);
		BridgePlayer bp = BridgePlayer.findPlayer(ev.getPlayer());
		ClientGuiMouseClickEvent guiEvent = new ClientGuiMouseClickEvent(evBtn, Boolean.parseBoolean(state), 0, 0, bp, gui, mac);
		Bukkit.getLogger().info("Data:" + btn + ", " + state + ", " + ev.getPlayer().getName() + ", " + gui + ", " + mac);
		Bukkit.getPluginManager().callEvent(guiEvent);
		// A cancelled event leaves the chat line visible; otherwise showText decides whether the
		// line is hidden.
		if(guiEvent.isCancelled())
			return;
		if(!guiEvent.showText)
			ev.setCancelled(true);
		ValsanorUtils.info("Event run..." + guiEvent.showText);
	}
	/**
	 * Same layout as the mouse case, with [KEY_NUM-int] in place of the button. The parsed mac
	 * flag is only logged, because the key event constructor takes no such argument.
	 */
	protected void parseKeyEvent(AsyncPlayerChatEvent ev,String event, String gui, String msg)
	{
		// Remaining message: [STATE-state][KEY_NUM-key][MAC-mac]
		Bukkit.getLogger().info("KEY");
		if(!ev.getMessage().contains("[EV-KEY]"))
			return;
		if(!msg.startsWith("[STATE-"))
			return;
		String state = getAttr(msg,"[STATE-");
		msg = reviseMsg(msg);
		if(!msg.startsWith("[KEY_NUM-"))
			return;
		String key = getAttr(msg,"[KEY_NUM-");
		msg = reviseMsg(msg);
		boolean mac=false;
		if(msg.startsWith("[MAC-"))
		{
			String macString = getAttr(msg,"[MAC-");
			mac=Boolean.parseBoolean(macString.toLowerCase());
		}
		int evKey = Integer.parseInt(key);
		BridgePlayer bp = BridgePlayer.findPlayer(ev.getPlayer());
		ClientGuiKeyEvent guiEvent = new ClientGuiKeyEvent(gui,bp,evKey,Boolean.parseBoolean(state));
		Bukkit.getLogger().info("Data:" + key + ", " + state + ", " + ev.getPlayer().getName() + ", " + gui + ", " + mac);
		Bukkit.getPluginManager().callEvent(guiEvent);
		if(guiEvent.isCancelled())
			return;
		if(!guiEvent.showText)
			ev.setCancelled(true);
		ValsanorUtils.info("Event run..." + guiEvent.showText);
	}
	/**
	 * Stricter than the other two handlers: [STATE-], [BTN-], [MAC-] and [ID-] must all be
	 * present, in that order. For example, the remainder "[STATE-true][BTN-0][MAC-false][ID-3]"
	 * fires a button event for GUI button 3 with mouse button 0.
	 */
	protected void parseButtonEvent(AsyncPlayerChatEvent ev, String event, String gui, String msg)
	{
		Bukkit.getLogger().info("Button");
		if(!ev.getMessage().contains("[EV-BTN]"))
			return;
		if(!msg.startsWith("[STATE-"))
			return;
		String state = getAttr(msg,"[STATE-");
		msg = reviseMsg(msg);
		if(!msg.startsWith("[BTN-"))
			return;
		String btn = getAttr(msg,"[BTN-");
		msg = reviseMsg(msg);
		if(!msg.startsWith("[MAC-"))
			return;
		String macString = getAttr(msg,"[MAC-");
		msg = reviseMsg(msg);
		boolean mac=Boolean.parseBoolean(macString.toLowerCase());
		if(!msg.startsWith("[ID-"))
			return;
		String guiBtnString = getAttr(msg,"[ID-");
		msg = reviseMsg(msg);
		int guiBtn = Integer.parseInt(guiBtnString);
		int evBtn = Integer.parseInt(btn);
		BridgePlayer bp = BridgePlayer.findPlayer(ev.getPlayer());
		ClientGuiButtonClickEvent guiEvent = new ClientGuiButtonClickEvent(evBtn, Boolean.parseBoolean(state), guiBtn, gui, bp, 0, 0,mac);
		Bukkit.getLogger().info("Data:" + btn + ", " + state + ", " + ev.getPlayer().getName() + ", " + gui + ", " + mac);
		Bukkit.getPluginManager().callEvent(guiEvent);
		// The GUI the message names hands the click on to its own listeners.
		CustomGUI customGui = CustomGUI.getGUI(gui);
		if(customGui != null)
			customGui.callEvent(guiEvent);
		// Checked after both the global listeners and the GUI's own listeners have run, so either
		// of them can cancel.
		if(guiEvent.isCancelled())
			return;
		if(!guiEvent.showText)
			ev.setCancelled(true);
		ValsanorUtils.info("Event run..." + guiEvent.showText);
	}
	/**
	 * Assumes msg starts with attr and returns the text up to the first ']'. For
	 * example, getAttr("[GUI-TEST][EV-BTN]", "[GUI-") gives "TEST". With no ']' it throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getAttr(String msg, String attr)
	{
		msg = msg.substring(attr.length());
		msg = msg.substring(0,msg.indexOf(']'));
		return msg;
	}
	/**
	 * Drops everything up to and including the first ']'. With no ']', indexOf gives -1, so
	 * substring(0) returns the whole string unchanged.
	 */
	public String reviseMsg(String msg)
	{
		msg = msg.substring(msg.indexOf(']') + 1);
		return msg;
	}
}
