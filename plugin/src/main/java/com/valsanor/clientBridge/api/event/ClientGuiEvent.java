package com.valsanor.clientBridge.api.event;

import com.valsanor.clientBridge.api.BridgePlayer;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * An event the client sent from one of its GUIs. The chat message that carried it stays out of
 * chat unless a listener sets showText.
 */
@SuppressWarnings("javadoc")
public class ClientGuiEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    protected String type;
    protected String guiName;
    protected BridgePlayer player;
    protected boolean cancelled;
    public boolean showText = false;

    public ClientGuiEvent(String type, String guiName, BridgePlayer player) {
        this.type = type;
        this.guiName = guiName;
        this.player = player;
    }

    public String getType() {
        return type;
    }

    public String getGuiName() {
        return guiName;
    }

    public BridgePlayer getPlayer() {
        return player;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
