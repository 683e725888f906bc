/*
 * Renders calendar cells whose rows carry inter and date values. An inter above 0 marks a real
 * day, and any other value gives an empty cell. Days listed in canSelect are clickable and send
 * the picked date to SelectPlayDateActivity.dayOnClick, while setSelectDate decides which day gets
 * the circle highlight.
 */
package com.obnofen.knightclub.home;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.domain.C;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

import java.util.ArrayList;
import java.util.Date;

public class SelectDateAdapter extends BaseAdapter {
	private BaseActivity activity;
	private Date selectDate;
	private String currentData;

	private ArrayList<String> canSelect;

	public SelectDateAdapter(BaseActivity a, MyData data) {
		super(a, R.layout.item_calendar, data);
		this.activity = a;
		currentData = C.df_yMd.format(new Date());
	}

	public void setSelectDate(Date sd) {
		selectDate = sd;
	}

	/**
	 * Must be called before cells are drawn, because display calls contains on this list for every
	 * real day.
	 */
	public void setCanSelect(ArrayList<String> canSelect) {
		this.canSelect = canSelect;
	}

	@Override
	protected void display(int position, View v, MyRow row) {

		LinearLayout itemll = (LinearLayout) v.findViewById(R.id.item_ll);
		final TextView dayText = (TextView) v.findViewById(R.id.day);
		TextView money = (TextView) v.findViewById(R.id.money);

		if (row.getInt("inter") > 0) {
			final Date item = (Date) row.get("date");

			// The day number is the third dash-separated part of the formatted date string.
			Integer day = Integer.parseInt(C.df_yMd.format(item).split("-")[2]);
			dayText.setText(day + "");
			money.setText(getString(R.string.yuan) + day);
			if (C.df_yMd.format(item).equals(currentData)) {
				dayText.setText("今");
			}

			String dateStr = C.df_yMd.format(item);

			if (canSelect.contains(dateStr)) {
				// 已选中的日期，有背景颜色
				if (selectDate != null
						&& selectDate.getTime() == item.getTime()) {
					// The match is by exact millisecond, so selectDate must carry the same time of
					// day as the cell's date to be highlighted.
					dayText.setBackground(activity.getResources().getDrawable(
							R.drawable.circle));
					dayText.setTextColor(Color.WHITE);
				} else {
					// 可选的日期
					dayText.setBackgroundColor(activity.getResources()
							.getColor(R.color.white));
					dayText.setTextColor(Color.BLACK);

				}
				itemll.setClickable(true);
				// The listener casts the activity, so taps work only inside
				// SelectPlayDateActivity. A tap highlights the day and then ends the screen with
				// that date.
				itemll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dayText.setBackground(activity.getResources()
								.getDrawable(R.drawable.circle));
						((SelectPlayDateActivity) activity).dayOnClick(C.df_yMd
								.format(item));
						dayText.setTextColor(Color.WHITE);
					}
				});
			} else {
				// 不能选择的日期，无背景颜色。
				dayText.setTextColor(activity.getResources().getColor(
						R.color.gray_a3));
			}

		} else {
			dayText.setText("");

		}
	}
}
