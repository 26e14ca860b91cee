/*
 * Plugin entry point. On load it publishes itself as instance. On enable it registers the join and
 * chat listener, registers a sample GUI named TEST with one button draw command, and turns on log
 * autosave.
 */
package com.valsanor.bukkit.clientBridge;

import com.valsanor.clientBridge.api.CustomGUI;
import com.valsanor.clientBridge.api.DrawCommand;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Plugin extends JavaPlugin 
{
	public PlayerHook playerHook;
	/**
	 * instance is set here, before onEnable, because ValsanorUtils.save reads it.
	 */
	public void onLoad()
	{
		Plugin.instance = this;
	}
	public void onEnable()
	{
		playerHook = new PlayerHook();
		Bukkit.getPluginManager().registerEvents(playerHook,this);
		CustomGUI gui = new CustomGUI();
		
		DrawCommand dc = DrawCommand.compileButton(0, 0, 250, 32, "Hello");
		gui.initCommands.add(dc);
		CustomGUI.register(gui,"TEST");
		Bukkit.getLogger().info("Hi");
		ValsanorUtils.autosave=true;
		ValsanorUtils.info("CustomGUIBridge has loaded successfully (I think)");
	}
	/**
	 * Runs the update check on the calling thread and prints any IOException instead of
	 * propagating it.
	 */
	public void updateThing()
	{
		BetterUpdater bu = new BetterUpdater(this);
		ValsanorUtils.info("Updating...");
		try {
			bu.update();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
	}
	public static final boolean DEBUG=true;
	public static Plugin instance;
}
