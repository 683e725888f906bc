/*
 * Static helpers the screens share: toasts go through ToastUtile, dp sizes become whole pixels,
 * the soft keyboard is raised on the focused view, and every public dialog method funnels into one
 * private builder that differs only in its title and in whether a Cancel button is added.
 */
package com.obnofen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obnofen.device.BaseActivity;

/**
 * Toasts, confirm dialogs and sizes. A dialog's OK reaches the screen's processDialogOK(type, tag).
 */
public class UI {

	public static void showToast(Context ctx, String msg) {
		ToastUtile.showText(ctx, msg);
	}

	public static void showToast(Context ctx, int resId) {
		showToast(ctx, ctx.getString(resId));
	}

	public static int toPixel(Context ctx, float dp) {
		// applyDimension scales by the display density and the cast truncates, so at density 1.5 a
		// value of 3dp gives 4.5 and returns 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
	}

	public static int toDp(Context ctx, float dp) {
		return toPixel(ctx, dp);
	}

	private static void dialog(final Context ctx, String title, String msg, boolean cancel, final int type,
							   final Object tag) {
		AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// When ctx is not a BaseActivity the OK press only closes the dialog, and
						// type and tag reach nobody.
						if (ctx instanceof BaseActivity) {
							((BaseActivity) ctx).processDialogOK(type, tag);
						}
					}
				});
		if (cancel) {
			// A null listener makes Cancel just dismiss, so the screen gets no callback at all
			// when the user cancels.
			b.setNegativeButton("取消", null);
		}
		b.show();
	}

	public static void showOKCancel(Context ctx, int type, String msg, String title, Object tag) {
		dialog(ctx, title, msg, true, type, tag);
	}

	public static void showOKDialog(Context ctx, String msg, int type, Object tag) {
		dialog(ctx, "提示", msg, false, type, tag);
	}

	public static void showDialog(Context ctx, String title, String msg, boolean cancel, int type, Object tag,
								  int flag) {
		dialog(ctx, title, msg, cancel, type, tag);
	}

	public static void showDialogCancel(Context ctx, String title, String msg, int type, Object tag) {
		dialog(ctx, title, msg, true, type, tag);
	}

	public static void showSoftKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view nothing happens, so callers must give a view input focus before
		// calling.
		if (imm != null && activity.getCurrentFocus() != null) {
			imm.showSoftInput(activity.getCurrentFocus(), 0);
		}
	}
}
