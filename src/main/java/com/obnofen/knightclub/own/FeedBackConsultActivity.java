/*
 * Shows the fixed consult layout, with no handlers or data loading of its own.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;

/**
 * 功能：设置建议或者咨询
 */
public class FeedBackConsultActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_consult);
	}
}
