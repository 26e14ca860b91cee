/*
 * Represents one client drawing step: an action code, coordinates, a value c, a button id and a
 * string. It also converts lists of these steps to and from JSON arrays. The compile methods fill
 * only the fields their action uses and leave the rest at 0 or null. serialize pads a list that
 * holds a single command with an "@Ignore" entry, and parseJSON skips that entry when reading the
 * array back.
 */
package com.valsanor.clientBridge.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawCommand implements JSONifiable {
	public static final int DRAW_TEXT=0;
	public static final int DRAW_RECT=1;
	public static final int DRAW_TEXTURED_RECT=2;
	public static final int DRAW_DEF_BACKGROUND=3;
	public static final int DRAW_BTN=4;
	/**
	 * For DRAW_RECT these are two corners; for DRAW_TEXTURED_RECT and DRAW_BTN, x2 and y2 hold the
	 * width and height instead.
	 */
	public int x1,x2,y1,y2;//For both textured rect, and GUI rect
	public int ACTION;
	public int c;
	public int id;
	public String s;
	protected DrawCommand(int action) {
		this.ACTION=action;
	}
	public static DrawCommand compileText(String text,int x,int y, int c) {
		DrawCommand dc = new DrawCommand(DRAW_TEXT);
		dc.x1=x;
		dc.y1=y;
		dc.c=c;
		dc.s=text;
		return dc;
	}
	public static DrawCommand compileRect(int x1,int y1, int x2, int y2, int c) {
		DrawCommand dc = new DrawCommand(DRAW_RECT);
		dc.x1=x1;
		dc.y1=y1;
		dc.x2=x2;
		dc.y2=y2;
		dc.c=c;
		return dc;
	}
	public static DrawCommand compileTexturedRect(int x,int y, int w, int h, int c) {
		DrawCommand dc = new DrawCommand(DRAW_TEXTURED_RECT);
		dc.x1=x;
		dc.y1=y;
		dc.x2=w;
		dc.y2=h;
		dc.c=c;
		return dc;
	}
	public static DrawCommand compileButton(int x, int y, int w, int id,String s) {//use when drawing a custom button command.
		DrawCommand dc = new DrawCommand(DRAW_BTN);
		dc.x1=x;
		dc.y1=y;
		dc.x2=w;
		// Every button gets a fixed height of 20.
		dc.y2=20;
		dc.s=s;
		dc.id=id;
		return dc;
	}
	public int getAction() {
		return ACTION;
	}
	public static ArrayList<DrawCommand> parseJSON(JSONArray commands) {
		ArrayList<DrawCommand> cmds = new ArrayList<DrawCommand>();
		for (int i=0;i<commands.length();i++) {
			// The "@Ignore" that serialize pads a single command with is no command.
			if ("@Ignore".equals(commands.opt(i))) continue;
			JSONObject cmd = commands.getJSONObject(i);
			cmds.add(DrawCommand.parseJSONCmd(cmd));
		}
		return cmds;
	}
	protected static DrawCommand parseJSONCmd(JSONObject command) {
		// ACTION must be present or getInt throws; build then reads it again from the same object.
		int i = command.getInt("ACTION");
		DrawCommand dc = new DrawCommand(i);
		// The boolean result of build is ignored; a missing x1 or y1 throws out of parseJSON
		// instead.
		dc.build(command.toString());
		return dc;
	}
	@Override
	public boolean build(JSONObject command) {
		this.ACTION=command.getInt("ACTION");
		this.x1=command.getInt("x1");
		this.y1=command.getInt("y1");
		// When these fields are absent, the numeric ones default to 0 and s defaults to the empty
		// string.
		this.x2=command.optInt("x2");
		this.y2=command.optInt("y2");
		this.c=command.optInt("c");
		this.id=command.optInt("id");
		this.s=command.optString("s");
		return true;
	}
	@Override
	public boolean build(String s) {
		return build(new JSONObject(s));
	}
	@Override
	public JSONObject serialize(boolean compress) {
		JSONObject json=new JSONObject();
		json.put("ACTION", ACTION);
		json.put("c", c);
		json.put("id", id);
		json.put("x1", x1);
		json.put("x2", x2);
		json.put("y1", y1);
		json.put("y2", y2);
		json.put("s", s);
		return json;
	}
	public static JSONArray serialize(ArrayList<DrawCommand> arr,boolean compress) {
		JSONObject json = new JSONObject();
		// An empty list returns an empty array.
		if (arr.isEmpty()) {
			return new JSONArray();
		}
		if (arr.size()<2) {//accumulate only yields an array from two values on, so pad with a placeholder.
			json.accumulate("cmds", "@Ignore");
		}
		// With one command the result is ["@Ignore", cmd]. With two or more, accumulate turns the
		// first two values into an array and appends each later one.
		for (int i=0;i<arr.size();i++) {
			DrawCommand dc = arr.get(i);
			json.accumulate("cmds", dc.serialize(compress));
		}
		return json.getJSONArray("cmds");
	}
	@Deprecated
	public JSONObject toJSON() {
		JSONObject json=new JSONObject();
		json.put("ACTION", ACTION);
		json.put("c", c);
		json.put("id", id);
		json.put("x1", x1);
		json.put("x2", x2);
		json.put("y1", y1);
		json.put("y2", y2);
		json.put("s", s);
		return json;
	}
}
