/*
 * Carries a click on a GUI button. The mouse click data goes up to ClientGuiMouseClickEvent, and
 * the button id is kept here.
 */
package com.valsanor.clientBridge.api.event;

import com.valsanor.clientBridge.api.BridgePlayer;

@SuppressWarnings("javadoc")
public class ClientGuiButtonClickEvent extends ClientGuiMouseClickEvent {
    protected int btnId;
    
    public ClientGuiButtonClickEvent(int eventButton, boolean btnState, int btnId, String GuiName, BridgePlayer player, int x, int y, boolean mac) {
        // Goes through the protected super constructor so the event type reads
        // "Mouse.Click.Button" rather than "Mouse.Generic".
        super("Mouse.Click.Button", eventButton, btnState, x, y, player, GuiName, mac);
        this.btnId = btnId;
    }

    public int getBtnId() {
        return btnId;
    }
}
