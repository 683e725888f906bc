/*
 * Shopping-cart list with quantity buttons, a selection radio per row and a left-swipe delete
 * menu, seeded with 20 sample rows. The adapter tags each row's buttons with its list position,
 * and doWork reads that tag to find the row in data. Selection is tracked in two position-keyed
 * maps, selectedItems here and the adapter's map, and both are shifted by
 * GolfShoppingCartAdapter.shift when a row is deleted. Quantity changes write Num and Amount back
 * into the row, so later rebinding shows the new values.
 */
package com.obnofen.knightclub.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;

import java.util.HashMap;

public class GolfShoppingCartActivity extends BaseActivity implements AdapterView.OnItemClickListener,SwipeMenuListView.OnMenuItemClickListener {
	private MyData data;
	private GolfShoppingCartAdapter adapter;
	/**
	 * Selected rows are keyed by their list position; deleting a row moves the keys after it down.
	 */
	private HashMap<Integer, MyRow> selectedItems;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_golf_shopping_cart);
		initView();
		refreshData();
	}

	private void initView() {
		data = new MyData();
		selectedItems = new HashMap<>();
		testData();
		SwipeMenuListView listView = (SwipeMenuListView) this.findViewById(R.id.listView);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu Menu) {
				// The single delete item is one seventh of the screen width wide, for example
				// 154px on a 1080px screen.
				SwipeMenuItem delete_Item = new SwipeMenuItem(GolfShoppingCartActivity.this.getApplicationContext());
				delete_Item.setBackground(R.color.amount_bac_gray);
				delete_Item.setWidth(screen.getWidth()/7);
				delete_Item.setTitle("删除");
				delete_Item.setTitleSize(16);
				delete_Item.setTitleColor(Color.WHITE);
				Menu.addMenuItem(delete_Item);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(this);
		// Only a left swipe opens the menu.
		listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
		adapter = new GolfShoppingCartAdapter(this,data);
		listView.setAdapter(adapter);
	}

	@Override
	public void refreshData() {
		super.refreshData();
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Index 0 is the only menu item, the delete button.
		switch (index){
			case 0:
				// The selection entry is dropped before the row is removed; keys of later rows are
				// shifted down, here and in the adapter.
				if(selectedItems.size()>0&&selectedItems.get(position)!=null){
					selectedItems.remove(position);
				}
				data.remove(position);
				GolfShoppingCartAdapter.shift(selectedItems,position);
				GolfShoppingCartAdapter.shift(adapter.map,position);
				adapter.notifyDataSetChanged();
				break;
		}
		return true;
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
	}

	@Override
	public void doWork(View v) {
		super.doWork(v);
		switch (v.getId()){
			case R.id.plus_ll:
				// The tag is the row position set in GolfShoppingCartAdapter.display.
				int pos = (int) v.getTag();
				MyRow row = data.get(pos);
				int stock = Integer.parseInt(row.getString("Stock"));
				// Adding stops when the quantity reaches the stock; stock is never reduced here.
				if (row.getInt("Num")>=stock){
					UI.showToast(this,getString(R.string.all_sell));
					break;
				}
				sumVelues(true,pos,v);
				break;
			case R.id.reduce_ll:
				pos = (int) v.getTag();
				sumVelues(false,pos,v);
				break;
			case R.id.select_ll:
				pos = (int) v.getTag();
				RadioButton rb = (RadioButton) v.findViewById(R.id.radio);
				// Calling setChecked also fires the adapter's listener, so the adapter's map is
				// updated along with selectedItems; the rebind then restores every radio from that
				// map.
				if(rb.isChecked()){
					rb.setChecked(false);
					if(selectedItems.size()>0&&selectedItems.get(pos)!=null){
						selectedItems.remove(pos);
					}
				}else {
					selectedItems.put(pos,data.get(pos));
					rb.setChecked(true);
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.go_pay:
				openIntent(GolfShoppingOrderConfirmActivity.class,R.string.order_confirm);
				break;
		}
	}

	/**
	 * Reads the current count from the row's num TextView, found two parents above the tapped
	 * button, rather than from the row. Minus stops at 1. The amount is Price times the new count:
	 * a price of 100.00 with a count of 3 gives 300.0, and the text, Num and Amount are all
	 * updated to match.
	 */
	public void sumVelues(boolean isadd,int pos,View v) {

		LinearLayout parent = (LinearLayout) v.getParent().getParent();
		TextView numTv = (TextView) parent.findViewById(R.id.num);
		TextView amountTv = (TextView) parent.findViewById(R.id.amount);
		
		int num = Integer.parseInt(numTv.getText().toString());
		if(isadd){
			num +=1;
		}else{
			// At a count of 1 nothing changes, so the quantity never drops below 1.
			if (num==1) return;
			num -=1;
		}
		MyRow ro = data.get(pos);
		double amount = ro.getDouble("Price") * num;
		numTv.setText(""+num);
		amountTv.setText(""+ amount);
		ro.put("Num",""+num);
		ro.put("Amount",""+ amount);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	private void testData(){
		// Every sample row has stock 5, price 100.00 and quantity 1, so plus stops after four
		// taps.
		for(int i=0;i<20;i++){
			MyRow row = new MyRow();
			row.put("Name","经典巡回赛帽子");
			row.put("Color","白色");
			row.put("Size","XL");
			row.put("Stock","5");
			row.put("Amount","100.00");
			row.put("Price","100.00");
			row.put("Num","1");
			data.add(row);
		}
	}
}
