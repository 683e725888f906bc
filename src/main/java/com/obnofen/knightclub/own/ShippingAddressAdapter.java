/*
 * Binds each shipping-address row to the item_address layout. It fills in the receiver, the phone
 * number and a joined address, and checks a radio button from the row's IsDefault flag. The
 * default, edit and delete containers and the content area are each tagged with the row position.
 */
package com.obnofen.knightclub.own;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class ShippingAddressAdapter extends BaseAdapter {

	public ShippingAddressAdapter(BaseActivity activity, MyData data) {
		super(activity, R.layout.item_address, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		View ll_content = v
				.findViewById(R.id.ll_address_content);
		RadioButton radioButton = (RadioButton) v
				.findViewById(R.id.is_defult);
		if (row.getBoolean("IsDefault")) {
			radioButton.setChecked(true);
		}else {
			radioButton.setChecked(false);
		}
		LinearLayout ll_default = v
				.findViewById(R.id.ll_defult_address);
		LinearLayout edit = v.findViewById(R.id.ll_edit);
		LinearLayout delete = v.findViewById(R.id.ll_delete);
		setEText(R.id.name,row.getString("Receiver"));
		setEText(R.id.phone, row.getString("ContactTel"));
		String address="";
		// The four parts are joined with no separator. For example, province A, city B, area C and
		// detail D give ABCD.
		address= row.getString("Province")+row.getString("City")+row.getString("Area")+row.getString("AddressInfo");
		setEText(R.id.address, address);
		// Tagging each clickable area with the position lets one click handler map the tapped view
		// back to its row.
		ll_default.setTag(position);
		edit.setTag(position);
		delete.setTag(position);
		ll_content.setTag(position);
	}

}
