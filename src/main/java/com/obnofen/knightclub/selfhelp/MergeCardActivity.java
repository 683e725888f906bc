/*
 * Takes a card number, typed or scanned, and submits it through AddPlayer with the player id and
 * pay-order id from the intent extras. Scanning first goes through the base class's check for the
 * permissions listed in getNeedPermissions, then opens CaptureActivity. The scanner's RESULT extra
 * fills the card field. A successful AddPlayer reply returns the player id, name and entered card
 * number with RESULT_OK and closes the activity. A failed reply shows the server message.
 */
package com.obnofen.knightclub.selfhelp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.device.CamareAndCropActivity;
import com.obnofen.domain.BRT;
import com.obnofen.domain.Result;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.op.AddPlayer;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.UI;
import com.easier.code.util.CaptureActivity;

public class MergeCardActivity extends CamareAndCropActivity {
	/**
	 * Request code that ties the scanner's reply back to the card field in onActivityResult.
	 */
	private final int scanRe=1005;
	private String mergePlayId="";
	private String mergePayOrderId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merge_card);
		Bundle bundle=getIntent().getExtras();
		mergePlayId=bundle.getString("playerId");
		mergePayOrderId=bundle.getString("payOrderId");

	}

	@Override
	public void doWork(View v) {
		super.doWork(v);
		switch (v.getId()) {
			case R.id.btn_merge:
				String cardNo = getEText(R.id.tv_card_no);
				// Blank input stops here with a prompt, so no request is sent.
				if (TextUtils.isEmpty(cardNo)) {
					UI.showToast(this, "请填写卡号");
					return;
				}
				new MyAsyncTask(this, AddPlayer.class).run(mergePlayId, cardNo, mergePayOrderId);

				break;
			case R.id.self_scan:
				checkAllNeedPermissions();
				break;
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == AddPlayer.class) {
			if (result.code == BRT.SUCCESS.getCode()){
				MyRow row= (MyRow) result.obj;
				String playerId= row.getString("ClubPlayerID");
				String name= row.getString("ClubPlayerName");

				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("name",name);
				bundle.putString("playerId",playerId);
				// The card number is read from the field again when the reply arrives, not taken
				// from the request arguments.
				bundle.putString("cardNo",getEText(R.id.tv_card_no));
				intent.putExtras(bundle);

				setResult(Activity.RESULT_OK,intent);
				finish();
			}else {
				UI.showToast(this,result.msg);
			}
		}
	}

	@Override
	protected String[] getNeedPermissions() {
		return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE};
	}

	@Override
	protected void permissionGrantedSuccess() {
		openIntent(CaptureActivity.class, R.string.scan_ma, new Bundle(), scanRe);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan or a reply without data leaves the card field untouched.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
			case scanRe:
				setEText(R.id.tv_card_no, data.getStringExtra("RESULT"));
				break;
		}
	}
}
