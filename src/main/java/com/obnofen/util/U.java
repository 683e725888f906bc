package com.obnofen.util;

import android.content.Context;
import android.os.Bundle;

import com.obnofen.domain.C;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * Small helpers: rows handed on in a Bundle, dates as the screens show them, numbers from text.
 */
public class U {

	/** The row stored under key, whether it was put as a MyRow, a map or its JSON text; null if none. */
	public static MyRow getRow(Bundle b, String key) {
		// Three stored forms are accepted, so senders may pass a row, any map or JSON text.
		Object o = b == null ? null : b.getSerializable(key);
		if (o instanceof MyRow) {
			return (MyRow) o;
		} else if (o instanceof Map) {
			return MyRow.fromMap((Map<?, ?>) o);
		} else if (o instanceof String) {
			// Text that is not a JSON object gives an empty row, not null.
			return JsonUtil.getRow((String) o);
		}
		return null;
	}

	public static MyData getData(Bundle b, String key) {
		Object o = b == null ? null : b.getSerializable(key);
		return o instanceof MyData ? (MyData) o : null;
	}

	public static String checkNull(String s) {
		// The literal text "null" also counts as empty.
		return s == null || s.equals("null") ? "" : s;
	}

	public static float checkNullFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static Date parse(String s) {
		if (s == null) {
			return null;
		}
		// An ISO-style "T" between date and time becomes a space, so "2018-07-15T15:12:00" parses.
		s = s.replace("T", " ").trim();
		// The formats are tried in this order, and the first that parses wins.
		for (java.text.SimpleDateFormat f : new java.text.SimpleDateFormat[]{C.df_yMdHms, C.df_yMdHm, C.df_yMd}) {
			try {
				// SimpleDateFormat objects are not thread-safe and these are shared, so each use
				// is locked.
				synchronized (f) {
					return f.parse(s);
				}
			} catch (Exception ignored) {
			}
		}
		return null;
	}

	private static String format(String s, java.text.SimpleDateFormat f) {
		Date d = parse(s);
		if (d == null) {
			// Text that no format parses comes back as it is, or "" for null.
			return checkNull(s);
		}
		synchronized (f) {
			return f.format(d);
		}
	}

	/** "2018-07-15 15:12:00" as "2018-07-15 15:12". */
	public static String getMDate(String s) {
		return format(s, C.df_yMdHm);
	}

	/** The date part only: "2018-07-15". */
	public static String getDDate(String s) {
		return format(s, C.df_yMd);
	}

	public static String getDateTimeString(String s) {
		return format(s, C.df_yMdHms);
	}

	/** "15:12:00" as "15:12". */
	public static String getHMDate(String s) {
		s = checkNull(s);
		// Text shorter than five characters comes back whole.
		return s.length() >= 5 ? s.substring(0, 5) : s;
	}

	/** This device's first IPv4 address, or "" without a network. */
	public static String getIPAddress(Context ctx) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					// Four address bytes means IPv4, so IPv6 addresses are skipped.
					if (!a.isLoopbackAddress() && a.getAddress().length == 4) {
						return a.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger.e("U", e.toString());
		}
		return "";
	}
}
