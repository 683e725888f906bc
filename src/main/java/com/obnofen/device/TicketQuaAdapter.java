/*
 * Binds one invoice-detail row into ticket_qua_item: shows company name and registered address,
 * tags the select, edit, click and delete views with the row for the activity's click handlers,
 * and checks the box only when isDefault is true.
 */
package com.obnofen.device;

import android.view.View;
import android.widget.CheckBox;

import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class TicketQuaAdapter extends BaseAdapter {

	public TicketQuaAdapter(BaseActivity activity, MyData data) {
		super(activity, R.layout.ticket_qua_item, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		setEText(R.id.tv_company_name, row.getString("companyAme"));
		setEText(R.id.tv_company_address, row.getString("registerAddress"));
		v.findViewById(R.id.ll_select_normal).setTag(row);
		v.findViewById(R.id.ll_edit).setTag(row);
		v.findViewById(R.id.ll_item_click).setTag(row);
		v.findViewById(R.id.del_layout).setTag(row);
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.ticket_check);
		if(row.getBoolean("isDefault")){
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		
	}

	

}
