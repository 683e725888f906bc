/*
 * Settings screen: shows the cache size and hides the change-password entry for users who are not
 * authorized. Clicks open the password or about pages, or clear the cache and blank the size text.
 * Logging out stores empty userId and token, opens login and finishes this screen.
 */
package com.obnofen.knightclub.own;

import android.os.Bundle;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.knightclub.R;
import com.obnofen.knightclub.util.User;
import com.obnofen.util.UI;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setEText(R.id.cache_size, getCacheSize());
        if (!User.getIn().isAuthorized()) {
            hide(R.id.modify_pass);
        }
    }

    @Override
    public void doWork(View view) {
        switch (view.getId()) {
            case R.id.modify_pass:
                openIntent(ModifyPassWordActivity.class, R.string.modify_pass);
                break;

            case R.id.about:
                openIntent(AboutActivity.class, R.string.about);
                break;
            case R.id.clear:
                // 清除缓存:
                clearAllCache();
                UI.showToast(this, R.string.clear_cache_finished);
                setEText(R.id.cache_size, "");
                break;
            case R.id.btn_exit:
                // Both saved values are emptied before the login screen opens, so the next start
                // has no stored session.
                saveSetting("userId", "");
                saveSetting("token", "");
                openIntent(LoginActivity.class, R.string.login);
                finish();
                break;
        }
    }

}
