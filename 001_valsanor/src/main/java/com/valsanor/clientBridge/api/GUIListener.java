package com.valsanor.clientBridge.api;

public class GUIListener {
	protected enum Event {
		BUTTON, MOUSE_DOWN, MOUSE_UP, KEY
	};

	protected @interface Handler {
	}

}
