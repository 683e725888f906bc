/*
 * Shows a placeholder screen by revealing the empty view and setting its tip text to a coming-soon
 * message.
 */
package com.obnofen.knightclub.home;

import android.os.Bundle;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;

public class WaitActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait);
		show(R.id.emptyview);
		setEText(R.id.tv_empty_tip, "敬请期待");
	}

}
