/*
 * Declares the JSON contract that CustomGUI, DrawCommand and ServerInterface implement: build from
 * a string or an object, and serialize.
 */
package com.valsanor.clientBridge.api;

import org.json.JSONObject;

public interface JSONifiable {
	public abstract boolean build(String json);

	public abstract boolean build(JSONObject json);

	public abstract JSONObject serialize(boolean compress);
}
