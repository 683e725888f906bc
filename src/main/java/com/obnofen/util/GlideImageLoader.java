package com.obnofen.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * The banners' image loader: each page's picture (an address, or a row's "imageUrl") through Glide.
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof MyRow) {
            path = ((MyRow) path).getString("imageUrl");
        }
        Glide.with(context).load(path).into(imageView);
    }
}
