// Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central; a share service): the places a share can go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
