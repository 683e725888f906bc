package com.obnofen.util;

import android.content.Context;

import com.obnofen.knightclub.util.BC;
import com.obnofen.knightclub.util.User;

public class SocialShare {

    public static void share(Context context) {

    }

    public static void shareRegister(Context context) {
        // The invite link carries the current user's id as the recommendCode.
        String address = BC.WH_URL + "/webRegedit?recommendCode=" + User.getInstance().getUserId();
        share(context, address, true);
    }

    /**
     * Currently does nothing, so shareRegister has no visible effect.
     */
    public static void share(Context context, String shareAddress, boolean register) {
    }
}
