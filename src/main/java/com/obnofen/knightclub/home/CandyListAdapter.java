/*
 * Fills one caddy row in a selectable list: a checked or unchecked mark from the row's "select"
 * flag, photo with a default head image, name, grade and number.
 */
package com.obnofen.knightclub.home;

import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class CandyListAdapter extends BaseAdapter {
	public CandyListAdapter(BaseActivity a, MyData data) {
		super(a, R.layout.item_candy_list_new, data);
	}
	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		if(row.getBoolean("select")){
			setImage(R.id.check_img, R.mipmap.checked);
		}else
			setImage(R.id.check_img, R.mipmap.uncheck);
		setImage(R.id.iv_candy, row.getString("CaddyPhoto"), R.mipmap.default_head);
		setEText(R.id.tv_name, row.getString("CaddyName"));
		setEText(R.id.tv_level, row.getString("CaddyGrade"));
		setEText(R.id.tv_no, row.getString("CaddyNo"));
		
		// The row position is stored as the tag of the check area, so its click handler can tell
		// which row was tapped.
		v.findViewById(R.id.ll_check).setTag(position);
	}
}
