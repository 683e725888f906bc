/*
 * Entry screen with two choices. One opens FeedBackEditActivity titled with the advice string, the
 * other FeedBackConsultActivity titled with the consult string.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;

/**
 * 功能：设置建议或者咨询
 */
public class FeedBackActivity extends BaseActivity {
	private int type = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.ll_input_feedback:
			openIntent(FeedBackEditActivity.class, R.string.advice);
			break;
		case R.id.ll_to_vip:
			openIntent(FeedBackConsultActivity.class, R.string.consult);
			break;
		default:
			break;
		}
	}
}
