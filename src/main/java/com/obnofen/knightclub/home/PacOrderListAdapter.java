/*
 * Binds one package order row: icon, order number, name, day type, member type, price, a status
 * label and the action buttons that apply. Status (0 unused, 1 used, 9 cancelled) and PayStatus (0
 * unpaid, 1 paid, 9 refunded) decide the buttons: an unused, unpaid order shows cancel and pay, an
 * unused, paid one shows refund and verify, and every other pair hides all four. Each button is
 * tagged with the row position, which PacOrderListActivity.doWork reads to find the order.
 */
package com.obnofen.knightclub.home;

import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class PacOrderListAdapter extends BaseAdapter{

	public PacOrderListAdapter(BaseActivity context, MyData data) {
		super(context, R.layout.pac_order_list_item, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		
		setImage(R.id.iv_pac, row.getString("PackageIcon"));
		setEText(R.id.tv_order_no, "订单编号："+row.getString("OrderNo"));
		setEText(R.id.tv_name, row.getString("PackageName"));
		// IsHoliday true shows holiday and false weekday; IsMember below maps the same way to
		// member or guest.
		boolean isHoliday = row.getBoolean("IsHoliday");
		if(isHoliday){
			setEText(R.id.tv_day_type, "活动类型:"+"假日");
		}else{
			setEText(R.id.tv_day_type, "活动类型:"+"平日");
		}
		boolean isMember = row.getBoolean("IsMember");
		if(isMember){
			setEText(R.id.tv_mem_type, "用户类型:"+"会员");
		}else{
			setEText(R.id.tv_mem_type, "用户类型:"+"嘉宾");
		}
		setEText(R.id.tv_price, getString(R.string.yuan) + row.getString("Price"));
		
		int status = row.getInt("Status");// 消费状态 0：未消费 1：已消费 9：已取消
		int payStatus = row.getInt("PayStatus");// 支付状态：0:未支付 1：已支付 9：已退款 
		
		// Only an unused order (Status 0) can show actions; PayStatus then picks which.
		if(status == 0){
			if(payStatus == 0){
				show(R.id.tv_action_cancel);
				show(R.id.tv_action_pay);
				hide(R.id.tv_action_refused);
				hide(R.id.tv_action_verify);
				setEText(R.id.tv_status, "待支付");
				setEColor(R.id.tv_status, R.color.tablayout_select_color);
			}else if(payStatus == 1){
				hide(R.id.tv_action_cancel);
				hide(R.id.tv_action_pay);
				show(R.id.tv_action_refused);
				show(R.id.tv_action_verify);
				setEText(R.id.tv_status, "已支付");
				setEColor(R.id.tv_status, R.color.order_green);
			}else if(payStatus == 9){
				hide(R.id.tv_action_cancel);
				hide(R.id.tv_action_pay);
				hide(R.id.tv_action_refused);
				hide(R.id.tv_action_verify);
				setEText(R.id.tv_status, "已退款");
				setEColor(R.id.tv_status, R.color.main_gray);
			}else{
				hide(R.id.tv_action_cancel);
				hide(R.id.tv_action_pay);
				hide(R.id.tv_action_refused);
				hide(R.id.tv_action_verify);
				setEText(R.id.tv_status, "");
			}
		}else if(status == 1){
			hide(R.id.tv_action_cancel);
			hide(R.id.tv_action_pay);
			hide(R.id.tv_action_refused);
			hide(R.id.tv_action_verify);
			setEText(R.id.tv_status, "已使用");
			setEColor(R.id.tv_status, R.color.main_gray);
		}else if (status == 9){
			hide(R.id.tv_action_cancel);
			hide(R.id.tv_action_pay);
			hide(R.id.tv_action_refused);
			hide(R.id.tv_action_verify);
			setEText(R.id.tv_status, "已取消");
			setEColor(R.id.tv_status, R.color.main_gray);
		}else{
			hide(R.id.tv_action_cancel);
			hide(R.id.tv_action_pay);
			hide(R.id.tv_action_refused);
			hide(R.id.tv_action_verify);
			setEText(R.id.tv_status, "");
		}
		
		/** 给每个按钮动作赋值 */
		v.findViewById(R.id.tv_action_cancel).setTag(position);
		v.findViewById(R.id.tv_action_pay).setTag(position);
		v.findViewById(R.id.tv_action_refused).setTag(position);
		v.findViewById(R.id.tv_action_verify).setTag(position);
	}


}
