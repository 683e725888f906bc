// Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central; a share service): open() shows the
// share board as a plain list of the targets; there is no share service here, so a pick shares nothing and says so.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] targets = new SHARE_MEDIA[0];
    private String subject = "分享";

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... targets) {
        this.targets = targets;
        return this;
    }

    /**
     * Text and media are dropped here, while the Umeng SDK sends them with the share.
     */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    /**
     * config is ignored, while the Umeng SDK lays out its share board by it.
     */
    public void open(ShareBoardConfig config) {
        String[] names = new String[targets.length];
        for (int i = 0; i < targets.length; i++) {
            names[i] = targets[i] == SHARE_MEDIA.WEIXIN ? "微信好友" : "微信朋友圈";
        }
        new AlertDialog.Builder(activity).setTitle(subject).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(activity, "未分享：没有分享服务", Toast.LENGTH_SHORT).show();
            }
        }).setNegativeButton("取消", null).show();
    }
}
