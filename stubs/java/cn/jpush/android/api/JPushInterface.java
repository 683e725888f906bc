// Stand-in for the JPush SDK (cn.jpush.android.api, not on Maven Central; a push service): this
// device is never registered for pushes, so it has no registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }
}
