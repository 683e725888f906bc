// Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central; a share service): open() shares
// nothing, as there is no share service here; the caller gives no listener, so no one is told.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... targets) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public ShareAction withSubject(String subject) {
        return this;
    }

    public void open(ShareBoardConfig config) {
    }
}
