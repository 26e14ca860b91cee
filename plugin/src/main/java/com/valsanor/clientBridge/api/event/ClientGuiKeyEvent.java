/*
 * Holds a key event from a client GUI: the key code and a boolean key state, alongside the GUI
 * name and player kept by ClientGuiEvent.
 */
package com.valsanor.clientBridge.api.event;

import com.valsanor.clientBridge.api.BridgePlayer;

/**
 * Gui key event.
 */
@SuppressWarnings("javadoc")
public class ClientGuiKeyEvent extends ClientGuiEvent {
    protected boolean KeyState;
    protected int EventKey;

    /**
     * Lets subclasses supply their own event type string. The public constructor below fixes the
     * type to "Key.Generic".
     */
    protected ClientGuiKeyEvent(String Type, String GuiName, BridgePlayer player, int EventKey, boolean KeyState) {
        super(Type, GuiName, player);
        this.EventKey = EventKey;
        this.KeyState = KeyState;
    }

    public ClientGuiKeyEvent(String GuiName, BridgePlayer player, int EventKey, boolean KeyState) {
        super("Key.Generic", GuiName, player);
        this.EventKey = EventKey;
        this.KeyState = KeyState;
    }

    
    /**
     * Returns the boolean state given at construction.
     */
    public boolean getEventKeyState() {
        return KeyState;
    }

    
    public int getEventKey() {
        return EventKey;
    }
}
