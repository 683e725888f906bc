/*
 * Shows the forgot-password screen layout, with all other behaviour left to VerifyCodeActivity.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;

import com.obnofen.device.VerifyCodeActivity;
import com.obnofen.knightclub.R;

/**
 * 忘记密码界面
 */
public class ForgetPWActivity extends VerifyCodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pw);
    }

}
