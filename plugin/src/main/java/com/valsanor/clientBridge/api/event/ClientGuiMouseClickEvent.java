/*
 * Holds a mouse click from a client GUI: the button number, a boolean button state and the x and y
 * position, plus the GUI name and player passed to ClientGuiEvent. The public constructor tags the
 * event "Mouse.Generic". Subclasses such as ClientGuiButtonClickEvent pass their own type through
 * the protected one.
 */
package com.valsanor.clientBridge.api.event;

import com.valsanor.clientBridge.api.BridgePlayer;

/**
 * Gui mouse click event.
 */
@SuppressWarnings("javadoc")
public class ClientGuiMouseClickEvent extends ClientGuiEvent {
    /**
     * These fields are public, so callers can read or overwrite them directly as well as through
     * the getters.
     */
    public int eventBtn;
    public int x;
    public int y;
    public boolean eventState;

    public ClientGuiMouseClickEvent(int evButton, boolean eventState, int x, int y, BridgePlayer player, String gui, boolean mac) {
        super("Mouse.Generic", gui, player);
        this.eventBtn = evButton;
        this.eventState = eventState;
        this.x = x;
        this.y = y;
    }

    /**
     * This is the same as the public constructor except that the event type string comes from the
     * caller.
     */
    protected ClientGuiMouseClickEvent(String type, int evButton, boolean eventState, int x, int y, BridgePlayer player, String gui, boolean mac) {
        super(type, gui, player);
        this.eventBtn = evButton;
        this.eventState = eventState;
        this.x = x;
        this.y = y;
    }

    public int getEventButton() {
        return eventBtn;
    }

    public boolean getButtonState() {
        return eventState;
    }
}
