/*
 * Fills one coupon_item row of a coupon list from a MyRow. couponType picks which of three coupon
 * panels is shown: a face value for type 3, a discount for type 4, or the coupon name for every
 * other type. type sets the used or expired stamp, the panel background and the right margin of
 * the range text. getDiscountText turns the discount field into the number shown on discount
 * coupons.
 */
package com.obnofen.device;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.domain.C;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.UI;
import com.obnofen.view.CouponDisplayView;

import java.text.ParseException;

// 优惠券列表适配器
public class MineCouponAdapter extends BaseAdapter {

	public MineCouponAdapter(BaseActivity activity, MyData data) {
		super(activity, R.layout.coupon_item, data);
	}

	@Override
	protected void display(int index, View convertView, MyRow item) {
		// One of these three panels is made visible below, and the other two are hidden.
		CouponDisplayView couponDikou = (CouponDisplayView) convertView
				.findViewById(R.id.coupon_dikou);
		CouponDisplayView couponHui = (CouponDisplayView) convertView
				.findViewById(R.id.coupon_hui);
		CouponDisplayView couponSerDui = (CouponDisplayView) convertView
				.findViewById(R.id.coupon_ser_dui);
		// Types 1 and 2 and any unknown type all show the coupon name panel; only types 3 and 4
		// show a value.
		int couponType = item.getInt("couponType");
		if (couponType == 1) { // 服务项目
			couponDikou.setVisibility(View.GONE);
			couponHui.setVisibility(View.GONE);
			couponSerDui.setVisibility(View.VISIBLE);
			setEText(R.id.tv_ser_dui, item.getString("couponName"));
			setEText(convertView, R.id.tv_match_range,
					item.getString("couponExplain"));
		} else if (couponType == 2) {// 实物商品
			couponDikou.setVisibility(View.GONE);
			couponHui.setVisibility(View.GONE);
			couponSerDui.setVisibility(View.VISIBLE);
			setEText(R.id.tv_ser_dui, item.getString("couponName"));
			setEText(convertView, R.id.tv_match_range,
					item.getString("couponExplain"));
		} else if (couponType == 3) {// 抵扣券
			couponDikou.setVisibility(View.VISIBLE);
			couponHui.setVisibility(View.GONE);
			couponSerDui.setVisibility(View.GONE);
			setEText(R.id.tv_money_diku,item.getString("faceValue"));
			setEText(convertView, R.id.tv_use_condition_diku,
					item.getString("couponName"));
			setEText(convertView, R.id.tv_match_range,
					item.getString("couponExplain"));
		} else if (couponType == 4) {// 会员折扣券
			couponDikou.setVisibility(View.GONE);
			couponHui.setVisibility(View.VISIBLE);
			couponSerDui.setVisibility(View.GONE);
			setEText(R.id.tv_money_hui, getDiscountText(item));
			setEText(convertView, R.id.tv_use_condition_hui,
					item.getString("couponName"));
			setEText(convertView, R.id.tv_match_range,
					item.getString("couponExplain"));
		} else { // TODO 扩展
			couponDikou.setVisibility(View.GONE);
			couponHui.setVisibility(View.GONE);
			couponSerDui.setVisibility(View.VISIBLE);
			setEText(R.id.tv_ser_dui, item.getString("couponName"));
			setEText(convertView, R.id.tv_match_range,
					item.getString("couponExplain"));
		}
		// Both ends are parsed with C.df_yMdHm and shown with C.df_ydotMdotd; if either end fails
		// to parse, the stack trace is printed and the time-range text is not set.
		try {
			setEText(
					convertView,
					R.id.tv_time_range,
					String.format("%s至%s", C.df_ydotMdotd.format(C.df_yMdHm.parse(item
                            .getString("validTimeStart"))), C.df_ydotMdotd.format(C.df_yMdHm.parse(item
                            .getString("validTimeEnd")))));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_match_range);
		// The right margin is changed so the range text leaves room for the used or expired stamp.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv
				.getLayoutParams();
		int type = item.getInt("type");
		// 显示规则
		setEText(convertView, R.id.rule_desc, item.getString("couponExplain"));
		// Type 0 uses a 10 dp margin, types 1 and 2 use 40 dp with a stamp image and gray
		// backgrounds, and any other type changes none of these.
		if (type == 0) { // 未使用
			hide(R.id.iv_used);
			params.setMargins(0, 0, UI.toPixel(activity, 10), 0);
			couponDikou.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.gradient_bg_color));
			couponHui.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.gradient_bg_color));
			couponSerDui.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.gradient_bg_color));
		} else if (type == 1) { // 已使用
			show(R.id.iv_used);
			params.setMargins(0, 0, UI.toPixel(activity, 40), 0);
			setImage(R.id.iv_used, R.mipmap.hasused);
			couponDikou.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.couponview_gray_bg_color));
			couponHui.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.couponview_gray_bg_color));
			couponSerDui.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.couponview_gray_bg_color));
		} else if (type == 2) { // 已失效
			show(R.id.iv_used);
			params.setMargins(0, 0, UI.toPixel(activity, 40), 0);
			setImage(R.id.iv_used, R.mipmap.hasfired);
			couponDikou.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.couponview_gray_bg_color));
			couponHui.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.couponview_gray_bg_color));
			couponSerDui.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.couponview_gray_bg_color));
		}
		// The count is shown with an x prefix, so a count of 3 shows as x3.
		setEText(R.id.tv_count, "x" + item.getInt("count"));
	}

	/**
	 * Builds the discount text by one of two paths: values below 1 are multiplied by 10, and
	 * values of 1 or more are shown with only the decimals they need.
	 */
	public String getDiscountText(MyRow item) {
		String money = "";
		float discount = U.checkNullFloat(item.getString("discount"));
		if (discount < 1) {
			// A float added to a String always gets a decimal part, so a discount of 0.5 gives
			// "5.0".
			money += (discount * 10);

		} else {
			// Works in whole hundredths so the number of decimals is chosen by integer checks:
			// 8.75 gives 875 and shows "8.75", 8.5 gives 850 and shows "8.5", and 9 gives 900 and
			// shows "9".
			int hundredths = (int) (discount * 100);
			if (hundredths % 100 > 0) {
				if (hundredths % 10 > 0) {
					money += String.format("%.2f", hundredths / 100.0);
				} else {
					money += String.format("%.1f", hundredths / 100.0);
				}
			} else {
				money += String.format("%.0f", hundredths / 100.0);
			}
		}
		return money;
	}
}
