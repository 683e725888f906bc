/*
 * Writes to Android's log; String.valueOf turns a null message into the text "null", so Log is
 * never handed null.
 */
package com.obnofen.util;

import android.util.Log;

/**
 * The app's log.
 */
public class Logger {
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
