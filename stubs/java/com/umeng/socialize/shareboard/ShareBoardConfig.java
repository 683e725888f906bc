// Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central; a share service): how the share board would be laid out (there is no board here).
package com.umeng.socialize.shareboard;

/**
 * Every setter only returns this, while in the Umeng SDK they shape the share board.
 */
public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = 3;

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        return this;
    }

    public ShareBoardConfig setShareboardPostion(int position) {
        return this;
    }

    public ShareBoardConfig setStatusBarHeight(int height) {
        return this;
    }
}
