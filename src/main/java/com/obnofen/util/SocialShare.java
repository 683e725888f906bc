/*
 * Opens the WeChat share board with either the shop address or an invitation-to-register address.
 * The two shortcut methods build the address and delegate to the three-argument share.
 */
package com.obnofen.util;

import android.app.Activity;
import android.content.Context;

import com.obnofen.knightclub.util.BC;
import com.obnofen.knightclub.util.User;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class SocialShare {

    public static void share(Context context) {
        share(context, BC.WH_URL, false);
    }

    public static void shareRegister(Context context) {
        // The current user's id goes into the recommendCode query parameter of the registration
        // page address.
        String address = BC.WH_URL + "/webRegedit?recommendCode=" + User.getInstance().getUserId();
        share(context, address, true);
    }

    /**
     * Opens the share board (WeChat friends and moments) with the address as the text.
     */
    public static void share(Context context, String shareAddress, boolean register) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setIndicatorVisibility(false);
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
        config.setStatusBarHeight(0);
        // The register flag only picks the subject text and does not change the targets or the
        // shared text.
        String subject = register ? "邀请注册" : "骑士俱乐部商城";
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException.
        new ShareAction((Activity) context)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(shareAddress)
                .withSubject(subject)
                .open(config);
    }
}
