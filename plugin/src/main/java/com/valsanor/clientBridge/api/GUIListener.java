/*
 * Holds a nested event-kind enum and an empty marker annotation; nothing else.
 */
package com.valsanor.clientBridge.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GUIListener {
	protected enum Event {
		BUTTON, MOUSE_DOWN, MOUSE_UP, KEY
	};

	/**
	 * Runtime retention keeps Handler visible to reflection while the program runs.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	protected @interface Handler {
	}

}
