package com.obnofen.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; an empty text shows nothing.
 */
public class ToastUtile {
	public static void showText(Context context, String text) {
		// Null or empty text is skipped without a toast.
		if (text != null && text.length() > 0) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
