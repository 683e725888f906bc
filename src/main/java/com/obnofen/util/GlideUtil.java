/*
 * Loads a picture address into an ImageView through Glide, asking Glide to decode it at the given
 * width and height; one shared instance serves every caller.
 */
package com.obnofen.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Picture loading at a fixed size.
 */
public class GlideUtil {
    private static final GlideUtil instance = new GlideUtil();

    public static GlideUtil getInstance() {
        return instance;
    }

    public void loadOverrideImage(Context context, ImageView iv, String url, int width, int height) {
        // override fixes the decoded size in pixels, whatever the view's own size.
        Glide.with(context).load(url).apply(new RequestOptions().override(width, height)).into(iv);
    }
}
