/*
 * Inherits all of its behaviour from the Umeng WeChat callback activity and adds nothing of its
 * own.
 */
package com.obnofen.knightclub.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
