/*
 * Binds one coupon row to its list item. The couponType picks which of three coupon panels is
 * shown and which texts fill it. The status field picks the panels' background and a stamp image,
 * and the validity dates and count go into their own views. getDiscountText turns the stored
 * discount into the short figure shown on the discount panel. CouponSelectActivity creates this
 * adapter with an empty MyData and then appends fetched rows.
 */
package com.obnofen.device;

import android.view.View;

import com.obnofen.domain.C;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.view.CouponDisplayView;

import java.text.ParseException;

public class CouponSelectAdapter extends BaseAdapter {

	/**
	 * 优惠券的各种状态以及折数、优惠的显示
	 * 
	 * @param activity
	 * @param data
	 */
	public CouponSelectAdapter(BaseActivity activity, MyData data) {
		super(activity, R.layout.coupon_select_item, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		// 抵扣
		CouponDisplayView couponDikou = (CouponDisplayView) v
				.findViewById(R.id.coupon_dikou);
		// 折扣
		CouponDisplayView couponHui = (CouponDisplayView) v
				.findViewById(R.id.coupon_hui);
		// 服务、兑换
		CouponDisplayView couponSerDui = (CouponDisplayView) v
				.findViewById(R.id.coupon_ser_dui);

		// Types 1 and 2 fill the same service/exchange panel with name and explanation. Type 3
		// shows faceValue on the deduction panel, and type 4 shows the formatted discount. Any
		// other type changes no panel visibility or text in this block.
		int couponType = row.getInt("couponType");
		if (couponType == 1) {
			// 服务  兑换券
			couponDikou.setVisibility(View.GONE);
			couponHui.setVisibility(View.GONE);
			couponSerDui.setVisibility(View.VISIBLE);

			setEText(R.id.tv_ser_dui, row.getString("couponName"));
			setEText(v, R.id.tv_match_range, row.getString("couponExplain"));
		} else if (couponType == 2) {
			// 兑换券
			couponDikou.setVisibility(View.GONE);
			couponHui.setVisibility(View.GONE);
			couponSerDui.setVisibility(View.VISIBLE);

			setEText(R.id.tv_ser_dui, row.getString("couponName"));
			setEText(v, R.id.tv_match_range, row.getString("couponExplain"));
		} else if (couponType == 3) {
			// 抵扣
			couponDikou.setVisibility(View.VISIBLE);
			couponHui.setVisibility(View.GONE);
			couponSerDui.setVisibility(View.GONE);

			setEText(R.id.tv_money_diku, row.getString("faceValue"));
			setEText(v, R.id.tv_use_condition_diku, row.getString("couponName"));
			setEText(v, R.id.tv_match_range, row.getString("couponExplain"));
		} else if (couponType == 4) {
			// 折扣
			couponDikou.setVisibility(View.GONE);
			couponHui.setVisibility(View.VISIBLE);
			couponSerDui.setVisibility(View.GONE);

			setEText(R.id.tv_money_hui, getDiscountText(row));
			setEText(v, R.id.tv_use_condition_hui, row.getString("couponName"));
			setEText(v, R.id.tv_match_range, row.getString("couponExplain"));
		}

		// 各券有效期
		try {

			// Both dates are parsed with C.df_yMdHm and printed again with C.df_ydotMdotd, then
			// joined as "start 至 end". If either date fails to parse, the stack trace is printed
			// and the time range text is not set in this call.
			String start = C.df_ydotMdotd.format(C.df_yMdHm.parse(row
					.getString("validTimeStart")));
			String end = C.df_ydotMdotd.format(C.df_yMdHm.parse(row
					.getString("validTimeEnd")));
			setEText(v, R.id.tv_time_range, String.format("%s 至 %s", start, end));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Used and expired both gray all three panels and differ only in the stamp image. Any
		// other value sets neither the stamp nor the backgrounds.
		int type = row.getInt("type");
		if (type == 0) {// 0 新建，1 已使用，2 已失效
			// 未使用
			hide(R.id.iv_used);
			couponDikou.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.gradient_bg_color));
			couponHui.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.gradient_bg_color));
			couponSerDui.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.gradient_bg_color));
		} else if (type == 1) {
			// 已使用
			show(R.id.iv_used);
			setImage(R.id.iv_used, R.mipmap.hasused);
			couponDikou.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.couponview_gray_bg_color));
			couponHui.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.couponview_gray_bg_color));
			couponSerDui.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.couponview_gray_bg_color));
		} else if (type == 2) {
			// 已失效
			show(R.id.iv_used);
			setImage(R.id.iv_used, R.mipmap.hasfired);
			couponDikou.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.couponview_gray_bg_color));
			couponHui.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.couponview_gray_bg_color));
			couponSerDui.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.couponview_gray_bg_color));
		}

		// x几量
		setEText(R.id.tv_count, "x" + row.getInt("count"));
	}

	// 注意折扣有精确到小数2位的
	public String getDiscountText(MyRow row) {
		// A value below 1 is treated as a fraction and shown multiplied by ten. From 1 up it is
		// shown as stored. The branch decisions use hundredths = (int)(discount * 100), so digits
		// past the second decimal are cut, not rounded, before choosing a format.
		String couponMoneyText = "";
		float discount = U.checkNullFloat(row
				.getString("discount"));
		String discountText;
		if (discount < 1) {
			// 折扣为小数
			discountText = discount * 10 + "";
			// Example: 0.85 gives hundredths 85 and second digit 5, so "%.2f" prints 8.50. 0.8
			// gives 80 and second digit 0, so "%.0f" prints 8.
			int hundredths = (int) (discount * 100);
			int decimals = hundredths % 100;
			if (decimals > 0) {
				int secondDecimal = decimals % 10;
				if (secondDecimal > 0) {
					couponMoneyText = String.format("%.2f", discount * 10);
				} else {
					couponMoneyText = String.format("%.0f", discount * 10);
				}
			} else {
				couponMoneyText = String.format("%.0f", discount * 10);
			}
		} else {
			// 折扣不小于1
			discountText = discount + "";
			// Example: 8.25 gives 825 and decimals 25, so it prints 8.25. 8.5 gives 850, decimals
			// 50 and second digit 0, so it prints 8.5. 8 gives decimals 0 and prints 8.
			int hundredths = (int) (discount * 100);
			int decimals = hundredths % 100;
			if (decimals > 0) {
				int secondDecimal = decimals % 10;
				if (secondDecimal > 0) {
					couponMoneyText = String.format("%.2f", (double) hundredths / 100);
				} else {
					couponMoneyText = String.format("%.1f", (double) hundredths / 100);
				}
			} else {
				couponMoneyText = String.format("%.0f", (double) hundredths / 100);
			}
		}
		return couponMoneyText;
	}

}
