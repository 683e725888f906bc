// Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central; a share service): a picture to share, with its thumbnail.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    /**
     * The bitmap is dropped here, while in the Umeng SDK it is the picture shared.
     */
    public UMImage(Context context, Bitmap bitmap) {
    }

    public void setThumb(UMImage thumb) {
    }
}
