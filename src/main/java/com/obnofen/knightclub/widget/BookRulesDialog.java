package com.obnofen.knightclub.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.obnofen.knightclub.R;

/**
 * 球场预订规则: shown as soon as it is made (the home tab never calls show); the confirm button runs
 * what setSure hands it, the close button dismisses it.
 */
public class BookRulesDialog {
	Dialog ad;

	public BookRulesDialog(Context context) {
		ad = new Dialog(context);
		ad.create();
		// Shown at once, so the confirm button does nothing until setSure is called.
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.book_rules_dialog);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.findViewById(R.id.btn_rules_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close only dismisses. The dialog stays cancelable, so back also closes it.
				ad.dismiss();
			}
		});
	}

	public void setSure(View.OnClickListener listener) {
		// The listener must dismiss the dialog itself if it should close.
		ad.getWindow().findViewById(R.id.btn_rules_sure).setOnClickListener(listener);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
