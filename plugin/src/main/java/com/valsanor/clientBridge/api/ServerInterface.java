package com.valsanor.clientBridge.api;

import java.util.HashSet;
import java.util.Iterator;

import org.bukkit.Bukkit;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerInterface implements JSONifiable {
	public boolean sendRawClick = false, sendRawKey = false, sendButton = true, sendRawMove = false, sendRawDrag = false, sendRawUp = false;
	public HashSet<Integer> allowed_keys = new HashSet();

	@Override
	public boolean build(JSONObject json) {
		// The flags are read from the "send" object that serialize writes. A missing flag reads as
		// false, so even sendButton, which is true by default, turns off when absent.
		JSONObject send = json.optJSONObject("send", new JSONObject());
		this.sendButton = send.optBoolean("button");
		this.sendRawClick = send.optBoolean("click");
		this.sendRawDrag = send.optBoolean("drag");
		this.sendRawKey = send.optBoolean("key");
		this.sendRawMove = send.optBoolean("move");
		this.sendRawUp = send.optBoolean("up");
		try {
			// The key set is reset first. A missing or malformed array leaves it empty and only
			// logs a warning.
			this.allowed_keys = new HashSet();
			JSONArray arr = json.getJSONArray("allowed_keys");
			if (arr != null) for (int i = 0; i < arr.length(); i++) {
				// Entries that are not numbers are stored as 0.
				this.allowed_keys.add(arr.optInt(i));
			}
			// The -2 and -1 that serialize pads with are not keys.
			this.allowed_keys.remove(-2);
			this.allowed_keys.remove(-1);
		} catch (Exception e) {
			Bukkit.getLogger().warning("Unable to retrieve valid keys");
		}
		return true;
	}

	@Override
	public boolean build(String s) {
		return build(new JSONObject(s));
	}

	@Override
	public JSONObject serialize(boolean compress) {
		JSONObject json = new JSONObject();
		JSONObject send = new JSONObject();
		// With compress, false flags and an empty key set are left out.
		if (!compress || this.sendButton) send.put("button", this.sendButton);
		if (!compress || this.sendRawClick) send.put("click", this.sendRawClick);
		if (!compress || this.sendRawDrag) send.put("drag", this.sendRawDrag);
		if (!compress || this.sendRawKey) send.put("key", this.sendRawKey);
		if (!compress || this.sendRawMove) send.put("move", this.sendRawMove);
		if (!compress || this.sendRawUp) send.put("up", this.sendRawUp);
		if (!compress || !allowed_keys.isEmpty()) {
			Iterator<Integer> i = this.allowed_keys.iterator();
			// Pads with -2 and -1 so accumulate yields an array even for a single key; for example
			// {7} serializes as [-2, -1, 7].
			if (this.allowed_keys.size() < 2) {
				json.accumulate("allowed_keys", -2);
				json.accumulate("allowed_keys", -1);
			}
			while (i.hasNext()) {
				json.accumulate("allowed_keys", i.next());
			}
		}
		if (!send.isEmpty()) json.put("send", send);
		// This happens only when compressing with no allowed keys and every flag false. CustomGUI
		// then omits this object entirely.
		if (json.keySet().isEmpty()) json.put("sendNull", true);
		return json;
	}
}
