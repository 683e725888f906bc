package com.obnofen.knightclub.home;

import android.view.View;
import android.widget.GridView;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

import java.util.ArrayList;
import java.util.Date;

public class CalendarAdapter extends BaseAdapter {
	public CalendarAdapter(BaseActivity a, MyData data) {
		super(a, R.layout.date_list_item, data);
	}

	@Override
	protected void display(int position, View v, MyRow row) {
		super.display(position, v, row);
		String month = row.getString("month");
		setEText(R.id.tv_month, month);
		// "data" holds this month's day rows and may contain null or empty entries.
		MyData data = (MyData) row.get("data");
		MyData dat=new MyData();
		for(int i=0;i<data.size();i++){
			MyRow ro=data.get(i);
			if(ro!=null&&ro.size()>0)
				dat.add(ro);
		}
		SelectDateAdapter adapter = new SelectDateAdapter(activity, dat);
		adapter.setSelectDate((Date) row.get("select"));
		adapter.setCanSelect((ArrayList<String>) row.get("canSelect"));
		GridView gridView = (GridView) v.findViewById(R.id.calendar_grid);
		gridView.setAdapter(adapter);
	}
}
