/*
 * Shows the delivery records for one order. The order id comes from the launching intent's extras,
 * and refreshData sends it to SelectDeliveryByOrderId through MyAsyncTask. When the result code is
 * WHRT.SUCCESS, onPostExecute replaces the adapter's contents with the returned MyData. The
 * adapter and its backing MyData are created in initView.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;
import android.widget.ListView;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.op.SelectDeliveryByOrderId;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.WHRT;

/**
 * 物流信息界面
 */
public class TransportMsgActivity extends BaseActivity {
	private TransportMsgAdapter adapter;
	private MyData data;
	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transport_msg);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// With no extras, orderNo stays null and is passed to the request as is.
			orderNo=bundle.getString("orderId");
		}
		refreshData();
		initView();
	}

	private void initView() {
		data = new MyData();
		ListView listView= (ListView)findViewById(R.id.listView);
		 adapter = new TransportMsgAdapter(this, data);
		listView.setAdapter(adapter);
	}
	@Override
	public void refreshData() {
		super.refreshData();
		new MyAsyncTask(this, SelectDeliveryByOrderId.class).run(orderNo);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op==SelectDeliveryByOrderId.class){
			if (result.code==WHRT.SUCCESS){
				MyData myData =(MyData) result.obj;
				// Clearing before adding makes each reply replace the list rather than append to
				// it.
				adapter.clear();
				adapter.addAll(myData);
			}
		}
	}
	/**
	 * Builds six sample rows in data, all with the same OrderNo. The last two rows hold empty
	 * texts.
	 */
	private void testData(){
		for (int i=0;i<6;i++){
			MyRow row=new MyRow();
			switch (i){
				case 0:
					row.put("Msg","商品出库");
					row.put("Date","2018-07-19T12:57:05");
					break;
				case 1:
					row.put("Msg","商品发货");
					row.put("Date","2018-07-19T12:57:05");
					break;
				case 2:
					row.put("Msg","您的包裹到达**转运中心");
					row.put("Date","2018-07-19T12:57:05");
					break;
				case 3:
					row.put("Msg","**快递配送中");
					row.put("Date","2018-07-19T12:57:05");
					break;
				case 4:
					row.put("Msg","");
					row.put("Date","");
					break;
				case 5:
					row.put("msg","");
					row.put("Date","");
					break;
			}
			row.put("OrderNo","15995322499966666");
			data.add(row);
		}
	}
}
