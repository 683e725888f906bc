package com.obnofen.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obnofen.knightclub.R;
import com.youth.banner.loader.ImageLoader;

/**
 * The banners' image loader: each page's picture (an address, or a row's "imageUrl") through Glide,
 * with the placeholder until it comes (or if it does not).
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Banner items may be rows; their imageUrl field is loaded, and it reads as "" if missing.
        if (path instanceof MyRow) {
            path = ((MyRow) path).getString("imageUrl");
        }
        // The same placeholder shows while loading and on error.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholderimg).error(R.drawable.placeholderimg);
        Glide.with(context).load(path).apply(options).into(imageView);
    }
}
