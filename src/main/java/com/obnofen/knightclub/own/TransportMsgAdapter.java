/*
 * Renders one delivery step per row. The row's createDate sets the radio state and which of two
 * connector views is visible, and its status picks the message and date texts. The adapter keeps
 * its own reference to the backing MyData to spot the last row.
 */
package com.obnofen.knightclub.own;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class TransportMsgAdapter extends BaseAdapter {
	private MyData data;
	public TransportMsgAdapter(BaseActivity a, MyData data) {
		super(a, R.layout.item_transport_msg, data);
		this.data=data;
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		RadioButton radioButton=(RadioButton)v.findViewById(R.id.radio);
		if (!TextUtils.isEmpty(row.getString("createDate"))){
			radioButton.setChecked(true);
			show(v,R.id.view);
			hide(v,R.id.view1);
		}else {
			radioButton.setChecked(false);
			show(v,R.id.view1);
			hide(v,R.id.view);
		}

		// On the last row both connectors are hidden. With five rows, position 4 shows neither.
		if (position==data.size()-1){
			hide(v,R.id.view1);
			hide(v,R.id.view);
		}
		int status=row.getInt("status");
		// Status 1 and 3 fold the date into the message and blank the date view. Status 2 shows
		// the carrier and tracking number, with the date on its own. Any other value blanks both
		// views. The T in the timestamp is replaced with a space.
		switch (status){
			case 1:
				setEText(R.id.msg,"订单待发货"+"   "+row.getString("createDate").replace("T"," "));
				setEText(R.id.date,"");
				break;
			case 2:
				setEText(R.id.msg,row.getString("logisticsCompany")+"配送  快递单号："+row.getString("logisticsNo"));
				setEText(R.id.date,row.getString("createDate").replace("T"," "));
				break;
			case 3:
				setEText(R.id.date,"");
				setEText(R.id.msg,"已签收"+"   "+row.getString("createDate").replace("T"," "));
				break;
				default:
					setEText(R.id.msg,"");
					setEText(R.id.date,"");
		}
	}
}
