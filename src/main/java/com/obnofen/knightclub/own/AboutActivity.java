/*
 * Only inflates activity_about after BaseActivity's onCreate has run; there is no further behavior
 * or state.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
