// Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central; a share service): the screen WeChat calls back into
// after a share; with no WeChat here there is nothing to handle, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Umeng SDK's version handles the WeChat reply, but this one closes without reading
        // the intent.
        finish();
    }
}
