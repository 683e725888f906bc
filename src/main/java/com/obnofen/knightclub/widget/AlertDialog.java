/*
 * Wraps a platform Dialog that is built, made non-cancelable and shown in the constructor, then
 * given the alert_dialog layout. The message and buttons are set afterwards on the already visible
 * dialog, and each configured button is made visible. Back presses and outside taps do not close
 * it, so dismiss has to be called, typically from a button's listener.
 */
package com.obnofen.knightclub.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obnofen.knightclub.R;

/** The app's confirm dialog: shown on creation, a message and up to two coloured buttons. */
public class AlertDialog {
	private final Dialog ad;
	private final Window window;

	public AlertDialog(Context context) {
		ad = new Dialog(context);
		ad.create();
		ad.setCancelable(false);
		ad.show();
		window = ad.getWindow();
		// The setters look their views up in this window, so they rely on the layout being set
		// here first.
		window.setContentView(R.layout.alert_dialog);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setMessage(String message) {
		((TextView) window.findViewById(R.id.tv_alert_msg)).setText(message);
	}

	public void setNegativeButton(String text, int textColor, int backgroundColor, View.OnClickListener listener) {
		button(R.id.btn_alert_neg, text, textColor, backgroundColor, listener);
	}

	public void setPositiveButton(String text, int textColor, int backgroundColor, View.OnClickListener listener) {
		button(R.id.btn_alert_pos, text, textColor, backgroundColor, listener);
	}

	private void button(int id, String text, int textColor, int backgroundColor, View.OnClickListener listener) {
		Button b = (Button) window.findViewById(id);
		b.setText(text);
		// textColor and backgroundColor are colour resource ids resolved through ContextCompat,
		// not ARGB values.
		b.setTextColor(ContextCompat.getColor(ad.getContext(), textColor));
		b.setBackgroundColor(ContextCompat.getColor(ad.getContext(), backgroundColor));
		b.setOnClickListener(listener);
		// Made visible here, so a button the layout hides appears only once it has been
		// configured.
		b.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
