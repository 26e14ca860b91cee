package com.valsanor.clientBridge.api;

/**
 * A button on a CustomGUI, found by its id.
 */
public class GuiButton {
	public int id;
}
