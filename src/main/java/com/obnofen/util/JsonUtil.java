package com.obnofen.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Map;

/**
 * Turns JSON text into the app's rows: an object becomes a MyRow, an array of objects a MyData,
 * other arrays a list, and numbers stay whole where they have no fraction.
 */
public class JsonUtil {

	/** A JSON object as a row; text that is not an object gives an empty row. */
	public static MyRow getRow(String json) {
		try {
			Object o = toValue(new JsonParser().parse(json));
			if (o instanceof MyRow) {
				return (MyRow) o;
			}
		} catch (Exception e) {
			Logger.e("JsonUtil", e.toString());
		}
		// Parse errors, null and text that is not an object all give an empty row, never null.
		return new MyRow();
	}

	public static Object toValue(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonObject()) {
			MyRow row = new MyRow();
			for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) {
				row.put(en.getKey(), toValue(en.getValue()));
			}
			return row;
		}
		if (e.isJsonArray()) {
			JsonArray a = (JsonArray) e;
			boolean rows = true;
			for (JsonElement item : a) {
				// An array counts as rows only if every item is an object. An empty array becomes
				// an empty MyData.
				rows &= item.isJsonObject();
			}
			ArrayList<Object> list = new ArrayList<>();
			MyData data = new MyData();
			for (JsonElement item : a) {
				if (rows) {
					// The cast holds because every item was checked to be an object.
					data.add((MyRow) toValue(item));
				} else {
					list.add(toValue(item));
				}
			}
			return rows ? data : list;
		}
		JsonPrimitive p = (JsonPrimitive) e;
		if (p.isBoolean()) {
			return p.getAsBoolean();
		}
		if (p.isNumber()) {
			double d = p.getAsDouble();
			// A whole number becomes Long only when written without a point: 3 and 1e3 give 3L and
			// 1000L, while 3.0 stays a Double.
			if (d == Math.rint(d) && Math.abs(d) < Long.MAX_VALUE && !p.getAsString().contains(".")) {
				return p.getAsLong();
			}
			return d;
		}
		return p.getAsString();
	}
}
