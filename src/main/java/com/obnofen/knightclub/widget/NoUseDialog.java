/*
 * Building one immediately shows a dialog that cannot be cancelled, using the nouse_dialog layout
 * on a transparent background; its close button dismisses it.
 */
package com.obnofen.knightclub.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obnofen.knightclub.R;

public class NoUseDialog {
	Context context;
	Dialog ad;
	public NoUseDialog(Context context){
		this.context = context;
		ad = new Dialog(context);
		ad.create();
		// Back key and outside taps cannot dismiss it.
		ad.setCancelable(false);
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.nouse_dialog);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Button btn = (Button) window.findViewById(R.id.btn_nouse_close);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}
}
