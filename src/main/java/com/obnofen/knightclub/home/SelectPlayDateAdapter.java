/*
 * Draws one calendar cell per row from the row's precomputed date, select and chioce values. Each
 * cell shows the day number (or the today text), a circle for the selected day, and black
 * clickable text only for allowed days. A tap circles the day and passes its date string to
 * SelectPlayDateActivity.dayOnClick.
 */
package com.obnofen.knightclub.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.domain.C;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

import java.util.Date;

public class SelectPlayDateAdapter extends BaseAdapter {
	private BaseActivity activity;
	private String currentData;

	public SelectPlayDateAdapter(BaseActivity a, MyData data) {
		super(a, R.layout.item_calendar, data);
		this.activity = a;
		currentData = C.df_yMd.format(new Date());
	}

	@Override
	protected void display(int position, View v, MyRow row) {

		LinearLayout itemll = (LinearLayout) v.findViewById(R.id.item_ll);
		final TextView dayText = (TextView) v.findViewById(R.id.day);
		TextView money = (TextView) v.findViewById(R.id.money);

			// Every row must hold a Date under date, as the rows from renderCalendar do, because
			// there is no empty-cell case here.
			final Date item = (Date) row.get("date");

			Integer day = Integer.parseInt(C.df_yMd.format(item).split("-")[2]);
			dayText.setText(day + "");
			money.setText(getString(R.string.yuan) + day);
			if (C.df_yMd.format(item).equals(currentData)) {
				dayText.setText("今天");
			}
			
			// Only the circle is added here; a cell that is not selected keeps whatever background
			// its view already has.
			if (row.getBoolean("select")) {
				dayText.setBackground(activity.getResources().getDrawable(
						R.drawable.circle));
			}
			if (row.getBoolean("chioce")) {
				dayText.setTextColor(activity.getResources().getColor(
						R.color.black));
				itemll.setClickable(true);

				// The cast requires the hosting activity to be SelectPlayDateActivity.
				itemll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dayText.setBackground(activity.getResources()
								.getDrawable(R.drawable.circle));
						((SelectPlayDateActivity) activity).dayOnClick(C.df_yMd
								.format(item));
					}
				});
			} else {
				dayText.setTextColor(activity.getResources().getColor(
						R.color.gray_a3));
			}
	}
}
