/*
 * Lists the strings from the "TimeRange" extra, one row per string under the key "time", and
 * returns the tapped string as the "time" extra with RESULT_OK. Without the extra the list stays
 * empty.
 */
package com.obnofen.knightclub.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

import java.util.ArrayList;

public class GolfSelectTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	ListView listView;
	GolfSelectTimeAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_golf_select_time);
		listView = (ListView) findViewById(R.id.time_listview);
		// The adapter starts with an empty list so the ListView is usable even when no times are
		// passed.
		adapter = new GolfSelectTimeAdapter(this, new MyData());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			ArrayList<String> times = bundle.getStringArrayList("TimeRange");
			if (times != null) {
				MyData data = new MyData();
				for (int i = 0; i < times.size(); i++) {
					MyRow row = new MyRow();
					row.put("time",times.get(i));
					data.add(row);
				}
				adapter.addAll(data);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null row closes nothing, so the screen stays open and no result is set.
		MyRow row = adapter.getItem(position);
		if (row != null) {
			String time = row.getString("time");
			Intent intent = new Intent();
			intent.putExtra("time", time);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
