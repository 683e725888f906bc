/*
 * Keeps the application context from init and opens the private "settings" preferences on each
 * call; init has to run first, or get fails on the null context.
 */
package com.obnofen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file, readable without a screen at hand.
 */
public class SPUtil {
	public static final String NAME = "settings";
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static SharedPreferences get() {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * apply writes to disk in the background, but a read straight afterwards already sees the new
	 * value.
	 */
	public static void saveSetting(String key, String value) {
		get().edit().putString(key, value).apply();
	}

	public static String getSetting(String key) {
		// A missing key reads as empty text, not null.
		return get().getString(key, "");
	}
}
