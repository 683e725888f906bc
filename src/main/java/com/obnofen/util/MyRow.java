/*
 * Typed getters funnel through getString and getDouble: numeric values convert directly, other
 * values are parsed from their text, and whole doubles print without a fraction.
 */
package com.obnofen.util;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of a reply: field name to value. The getters never throw: a missing or unreadable field
 * gives "", 0 or false.
 */
public class MyRow extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public static MyRow fromMap(Map<?, ?> map) {
		MyRow row = new MyRow();
		if (map != null) {
			for (Map.Entry<?, ?> e : map.entrySet()) {
				// Keys become strings through String.valueOf, so a null key is stored as "null".
				row.put(String.valueOf(e.getKey()), e.getValue());
			}
		}
		return row;
	}

	public String getString(String key) {
		Object o = get(key);
		if (o == null) {
			return "";
		}
		// For example, a Double 12.0 gives "12" while 12.5 stays "12.5"; infinities and NaN keep
		// their usual text.
		if (o instanceof Double && ((Double) o) == Math.rint((Double) o) && !((Double) o).isInfinite()) {
			return String.valueOf(((Double) o).longValue());
		}
		return o.toString();
	}

	public double getDouble(String key) {
		Object o = get(key);
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		try {
			// Text such as " 3.5 " parses after trimming; "" or "abc" throws and gives 0.
			return Double.parseDouble(getString(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public int getInt(String key) {
		Object o = get(key);
		if (o instanceof Boolean) {
			return (Boolean) o ? 1 : 0;
		}
		// The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2, and values outside the
		// int range clamp to its ends.
		return (int) getDouble(key);
	}

	public long getLong(String key) {
		return (long) getDouble(key);
	}

	public float getFloat(String key) {
		return (float) getDouble(key);
	}

	public boolean getBoolean(String key) {
		Object o = get(key);
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		String s = getString(key);
		// Only "true" in any case or exactly "1" counts; a stored Long 1 or Double 1.0 both print
		// as "1" and so read as true.
		return s.equalsIgnoreCase("true") || s.equals("1");
	}
}
