/*
 * Shows a month-by-month calendar limited to the dates the caller passes in canDate, and returns
 * the tapped date to the caller. initExtras sets firstDate and endDate from the first and last
 * canDate entries. initData then lays out each month from firstDate's month through endDate's
 * month into a 42-cell grid with initCalendar. Each month becomes one row of data for the
 * CalendarAdapter list. Tapping a date calls dayOnClick, which puts the date string in the result
 * and finishes.
 */
package com.obnofen.knightclub.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.C;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SelectPlayDateActivity extends BaseActivity  {

	private GridView grid;
	private Calendar firstDate;
	private Calendar endDate;
	private Calendar mCurrentCalendar;
	private Calendar curDate;
	private MyData data;
	private String currentDate;
	private MyData mData;
	private ArrayList<String> canDateList;

	private Date selectDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_paly_date);

		// These three start at the current moment and keep it unless initExtras parses dates from
		// canDate.
		curDate = Calendar.getInstance();
		firstDate = Calendar.getInstance();
		endDate = Calendar.getInstance();
		initExtras();

		currentDate = C.df_yMd.format(new Date());
		setEText(R.id.txtData, currentDate);

		grid = (GridView) findViewById(R.id.calendar_grid);

		// mCurrentCalendar is the same object as firstDate, not a copy, so advancing it in
		// initData also moves firstDate and the start bound read in initCalendar.
		mCurrentCalendar = firstDate;
		// The first month's 42 cells are created here; initData creates fresh cells for each later
		// month.
		mData = new MyData();
		for (int i = 0; i < 42; i++) {
			mData.add(new MyRow());
		}
		data = new MyData();
		initData();
		initView();
	}

	private void initView() {
		  ListView listView=(ListView)findViewById(R.id.listview);
		  CalendarAdapter calendarAdapter=new CalendarAdapter(this,data);
		  listView.setAdapter(calendarAdapter);
	}

	public void initData() {
		data.clear();

		// 起止日期之间相差的月数（含跨年）
		int monthSpan = (endDate.get(Calendar.YEAR) - firstDate.get(Calendar.YEAR)) * 12
				+ endDate.get(Calendar.MONTH) - firstDate.get(Calendar.MONTH);

		initCalendar();
		// monthSpan counts month boundaries, so monthSpan months are added after the first one. For
		// example, March to May gives monthSpan = 2, producing 3 months. initCalendar always runs once
		// before the loop.
		for (int i = 0; i < monthSpan; i++) {
			mData = new MyData();
			for (int j = 0; j < 42; j++) {
				mData.add(new MyRow());
			}
			for (int y = 0; y < mData.size(); y++) {
				// Every cell starts with inter equal to its index. initCalendar then overwrites
				// the real days with 1 to n and the leading padding with 0.
				mData.get(y).put("inter", y);
			}
			mCurrentCalendar.add(Calendar.MONTH, 1);
			initCalendar();
		}
	}

	private void initCalendar() {

		long start = firstDate.getTime().getTime();
		long end = endDate.getTime().getTime();
		
		Calendar calendar = (Calendar) mCurrentCalendar.clone();
		calendar.set(Calendar.DAY_OF_MONTH, 1);// 把日期设置为当月第一天
		// Sunday is 1 under Calendar.DAY_OF_WEEK, so grid columns start on Sunday.
		int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);// 获得这一天是该星期的第几天

		int dayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 当月的天数

		// Example: a month whose 1st is a Wednesday gives DAY_OF_WEEK 4, so day 1 lands in cell 3
		// and cells 0 to 2 are padding.
		int mCurMonthStartIndex = dayInWeek - 1;

		int mCurMonthDayNum = dayOfMonth;

		Calendar cs = (Calendar) calendar.clone();

		for (int i = 0; i < mCurMonthDayNum; i++) {

			int index = mCurMonthStartIndex + i;
			mData.get(index).put("inter", i + 1);

			Date date = cs.getTime(); // 当前日期时间
			mData.get(index).put("date", date);

			// A day is marked chioce only inside the firstDate to endDate range, compared in
			// milliseconds including the time of day.
			if (date.getTime() >= start && date.getTime() <= end) {
				mData.get(index).put("chioce", true);// 可以选择
			} else {
				mData.get(index).put("chioce", false);// 不可选择
			}

			cs.add(Calendar.DAY_OF_YEAR, 1);
		}

		calendar.add(Calendar.MONTH, -1);
		int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = mCurMonthStartIndex - 1; i >= 0; i--) {
			mData.get(i).put("inter", 0);
		}
		MyData newData = null;
		calendar.add(Calendar.MONTH, 2);
		// If the days reach the last cell, the grid is used as it is and the loop below does not
		// run.
		if ((mCurMonthStartIndex + mCurMonthDayNum) >= 42)
			newData = mData;

		int b = 1;
		for (int index = mCurMonthStartIndex
				+ mCurMonthDayNum; index < 42; index++) {
			// Cells below index 35 get inter 0. At the first index of 35 or more, the grid is
			// copied into newData; if the month ran past cell 35, the rest are zeroed first and
			// all 42 cells are copied. Example: start 3 plus 31 days ends at cell 33, so cell 34
			// gets 0 and cells 0 to 34 are copied.
			if (b == 1 && index > 35) {
				for (int t = index; t < 42; t++) {
					mData.get(t).put("inter", 0);
				}
				index = 42;

			}
			if (index < 35) {
				mData.get(index).put("inter", 0);
			} else {
				newData = new MyData();
				for (int z = 0; z < 42; z++) {
					newData.add(new MyRow());
				}

				// Only inter, date and chioce are copied, and cells from index onward stay as new
				// empty rows.
				for (int y = 0; y < index; y++) {
					newData.get(y).put("inter", mData.get(y).getInt("inter"));
					newData.get(y).put("date", mData.get(y).get("date"));
					newData.get(y).put("chioce",
							mData.get(y).getBoolean("chioce"));

				}
				index = 42;
			}
			b++;
		}

		// Each month becomes one row holding its cell grid, the year-month label, the selected
		// date and the allowed date strings.
		MyRow day = new MyRow();
		day.put("data", newData);
		day.put("month", C.df_yM.format(mCurrentCalendar.getTime()));// 月份
		day.put("select", selectDate);
		day.put("canSelect", canDateList);
		data.add(day);
	}

	private void initExtras() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			// Without extras canDateList stays null, and firstDate and endDate stay at the current
			// moment.
			selectDate = new Date();
		} else {

			String selectStrDate = bundle.getString("selectDate");
			// The first and last entries are taken as the range bounds. A date that fails to parse
			// leaves that bound at the current moment.
			canDateList = bundle.getStringArrayList("canDate");
			if (canDateList == null || canDateList.size() < 1) {
				canDateList = new ArrayList<String>();
			} else {

				try {
					String first = canDateList.get(0);
					Date date = C.df_yMd.parse(first);
					curDate.setTime(date);
					firstDate.setTime(date);

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String end = canDateList.get(canDateList.size() - 1);
					Date date = C.df_yMd.parse(end);
					endDate.setTime(date);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			try {
				// Any exception while parsing falls back to firstDate's time.
				selectDate = C.df_yMd.parse(selectStrDate);
			} catch (Exception e) {
				selectDate = firstDate.getTime();
			}

		}
	}

	/**
	 * 显示日历
	 */
	private void renderCalendar() {

		ArrayList<Date> cells = new ArrayList<Date>();
		Calendar calendar = (Calendar) curDate.clone();

		// determine the cell for current month's beginning
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Steps back to the Sunday on or before the 1st. Example: if the 1st is a Tuesday
		// (DAY_OF_WEEK 3), the grid starts two days earlier.
		calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK) - 1));

		int maxCellCount = 42;

		// Collects 42 consecutive dates, six rows of seven.
		while (cells.size() < maxCellCount) {
			cells.add(calendar.getTime());
			calendar.add(Calendar.DATE, 1);
		}
		long start = firstDate.getTime().getTime();
		long end = endDate.getTime().getTime();

		data = new MyData();
		for (Date cell : cells) {
			MyRow day = new MyRow();
			day.put("date", cell);
			// An exact millisecond match against selectDate decides the select flag.
			if (cell.getTime() == selectDate.getTime()) {
				day.put("select", true);
			} else {
				day.put("select", false);
			}
			if (cell.getTime() >= start && cell.getTime() <= end) {
				day.put("chioce", true);
			} else {
				day.put("chioce", false);
			}
			data.add(day);
		}
		// Replaces data and fills the grid view rather than the month list built in initView.
		grid.setAdapter(new SelectPlayDateAdapter(this, data));
	}

	/**
	 * Returns the picked day as a date string under the key date and closes the screen.
	 */
	public void dayOnClick(String date) {
		Intent i = new Intent();
		i.putExtra("date", date);
		this.setResult(RESULT_OK, i);
		this.finish();
	}
	
	@Override
	public void doWork(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}
}
