/*
 * Runs the banquet booking form: it fills in the user's name and mobile, asks the server for the
 * earliest bookable day offset and the list of time slots, and then lets the user pick a date and
 * a start–end slot before submitting. Replies from both server requests come back through
 * onPostExecute and are told apart by the op class. The slot list is shared by the default time
 * text, the two-wheel time picker and compTime, and stays empty until the slot request succeeds.
 */
package com.obnofen.knightclub.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.C;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.BanquetDateTime;
import com.obnofen.knightclub.op.BanquetOrder;
import com.obnofen.knightclub.own.BanquetOrderDetailActivity;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.UI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BanquetBookingActivity extends BaseActivity {
	/**
	 * selectDate holds the picked day, startDate is the earliest day the date picker allows, and
	 * endDate is its latest day, set 100 years ahead.
	 */
	private Calendar selectDate, startDate, endDate;
	/**
	 * Ordered slot times from the server; a start–end pair is built from two entries, the end
	 * taken after the start.
	 */
	private List<String> playTimesList;
	private OptionsPickerView<String> pvOptions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banquet_booking);

		setEText(R.id.name, User.getIn().getName());
		setEText(R.id.mobile, User.getIn().getMobileNo());

		selectDate = Calendar.getInstance();
		startDate = Calendar.getInstance();
		endDate = Calendar.getInstance();
		endDate.add(Calendar.YEAR, 100);

		// Until this reply arrives the list below is empty, so initTimePicker shows nothing.
		new MyAsyncTask(this, BanquetDateTime.class).run("hqs");
		playTimesList = new ArrayList<String>();
		
		final EditText nu=(EditText)findViewById(R.id.num);
		nu.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			// a guest count may not be 0
			if(s.toString().equals("0"))	
			{
				// Only the exact text "0" is cleared, so "05" or "10" stay; the empty text set
				// here runs this watcher again but no longer matches.
				nu.setText("");
			}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Turns off long-press on the guest-count field.
		nu.setLongClickable(false);

	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == BanquetDateTime.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				// obj2 is a day offset applied to both the selected day and the picker's lower
				// bound, so no earlier day can be chosen.
				int days = (int) result.obj2;
				selectDate.add(Calendar.DAY_OF_YEAR, days);
				startDate.add(Calendar.DAY_OF_YEAR, days);
				playTimesList = (List<String>) result.obj;
				if (playTimesList == null)
					playTimesList = new ArrayList<String>();
				setEText(R.id.play_date, C.df_yMd.format(selectDate.getTime()));
				// The default slot is the first two entries, e.g. "10:00" and "12:00" joined by
				// the time_line string.
				if (playTimesList.size() > 1)
					setEText(R.id.play_time, playTimesList.get(0) + getString(R.string.time_line) + playTimesList.get(1));
			}
		} else if (op == BanquetOrder.class) {
			if (result.code == BRT.SUCCESS.getCode()) {
				// On success the returned order number is handed to the detail screen under
				// "OrderNo".
				String orderNo = (String) result.obj;
				Bundle b = new Bundle();
				b.putString("OrderNo", orderNo);
				openIntent(BanquetOrderDetailActivity.class, R.string.dinning_order_detail, b);
				UI.showToast(this, "预定成功");
			} else
				UI.showToast(this, result.msg);
		}
	}

	@Override
	public void doWork(View view) {
		super.doWork(view);
		switch (view.getId()) {
		case R.id.btn_sure:
			String name = getEText(R.id.name);
			String mobile = getEText(R.id.mobile);
			String num = getEText(R.id.num);
			// Name, mobile and guest count must all be filled in, otherwise only the generic input
			// toast is shown.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(num)) {
				long numInt = Long.parseLong(num);
				String playTime = getEText(R.id.play_time);
				if(TextUtils.isEmpty(playTime)){
					UI.showToast(this, getString(R.string.select_banquet_time_tip));
					break;
				}
				// Splits the slot text back into start and end at the time_line string, which
				// String.split reads as a regex.
				String[] play = playTime.split(getString(R.string.time_line));
				new MyAsyncTask(this, BanquetOrder.class).run(name, mobile, numInt, getEText(R.id.play_date), play[0], play[1],
						getEText(R.id.feedback_content));
			} else
				UI.showToast(this, getString(R.string.input_toast));
			break;
		case R.id.date_ll:
			hideSoftKeyboard();
			initDatePick((TextView) view.findViewById(R.id.play_date));
			break;
		case R.id.time_ll:
			hideSoftKeyboard();
			 initTimePicker();
			break;
		}
	}
	 /**
	  * 宴会时间段选择
	  */
	 private void initTimePicker(){
		 // A slot needs a start and an end, so fewer than two times shows no picker.
		 if(playTimesList!=null&&playTimesList.size()>=2) {
			 //条件选择器
				pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int options2, int options3, View v) {
						//返回的分别是三个级别的选中位置
						String tx = playTimesList.get(options1) +getString(R.string.time_line)+playTimesList.get(options2+1);
						// The field changes only when the end is strictly later; otherwise the
						// wheels jump back to the slot right after the start.
						if (BanquetBookingActivity.compTime(playTimesList.get(options1), playTimesList.get(options2+1))) {
							setEText(R.id.play_time, tx);
						}else{
							pvOptions.setSelectOptions(options1,options1);
						}
					}
				})
						.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
							@Override
							public void onOptionsSelectChanged(int options1, int options2, int options3) {
								// An end index below the start index would put the end before the
								// start, so the end wheel snaps to the entry right after the
								// start.
								if (options2 < options1) {
									pvOptions.setSelectOptions(options1, options1);
								}
							}
						})
						.setSubmitText("确定")
						.setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))//必须是返回view的方法
						.setCancelText("取消")
						.setTitleText("时间选择")
						.setContentTextSize(20)
						.setDividerColor(0xFFCCCCCC)
						.setBgColor(getResources().getColor(R.color.bg_gray))
						.setTextColorOut(0xFFCCCCCC)
						.setTextColorCenter(0xFF000000)
						.isRestoreItem(false)
						.isCenterLabel(false)
						.setLabels("", "", "")
						.setBackgroundId(getResources().getColor(R.color.all_layout_bg))
						.build();
				// The start wheel lists every time but the last and the end wheel every time but
				// the first.
				pvOptions.setNPicker(playTimesList.subList(0,playTimesList.size()-1), playTimesList.subList(1,playTimesList.size()), null);
				pvOptions.show();
		  }
	 }

	 /**
	  * Turns "HH:mm" into seconds, e.g. "14:30" is 52200, and returns true only when s2 is later
	  * than s1. Text without a colon gives false, while a part that is not a number leaves the
	  * result true.
	  */
	 public static boolean compTime(String s1,String s2){
		 boolean flag = true;
		  try{  
		    if(s1.contains(":")&&s2.contains(":")){
		     String[] array1 = s1.split(":");  
		     int total1 = Integer.valueOf(array1[0])*3600 + Integer.valueOf(array1[1])*60;
		    
		     String[] array2 = s2.split(":");  
		     int total2 = Integer.valueOf(array2[0])*3600 + Integer.valueOf(array2[1])*60;
		     
		     flag = total2-total1>0;  
		    }  
		    else{  
		     System.out.println("格式不正确");  
		     flag = false;
		    }  
		   }catch(NumberFormatException e){
		    e.printStackTrace();
		   }
		   return flag;
		 }
	private void initDatePick(TextView view) {
		TimePickerView datePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date , View v) {

				// v is the view handed to show() below, the play_date TextView, which gets the
				// picked day.
				TextView view = (TextView) v;
				view.setText(C.df_yMd.format(date));
				selectDate.setTime(date);
			}
		}).setType(new boolean[]{true, true, true, false, false, false})
				.setDecorView((ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content))
				.setCancelText("取消")
				.setSubmitText("确定")
				.setContentTextSize(20)
				.setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
			    .setDate(selectDate)
				.setLabel("", "", "", "", "", "")// 设置空字符串以隐藏单位提示   hide label
				.setRangDate(startDate,endDate)//起始终止年月日设定
				.build();
				datePickerView.show(view);
		}

}
