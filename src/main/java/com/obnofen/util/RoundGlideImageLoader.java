/*
 * Banner image loader that uses Glide to load each item's picture as a bitmap into a
 * RectangleView, with a placeholder shown until the load completes.
 */
package com.obnofen.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obnofen.knightclub.R;
import com.obnofen.view.RectangleView;
import com.youth.banner.loader.ImageLoader;

public class RoundGlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // A MyRow item is reduced to its imageUrl string, and any other path object goes to Glide
        // unchanged.
        if (path instanceof MyRow) {
            path = ((MyRow) path).getString("imageUrl");
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.placeholderimg);
        Glide.with(context).asBitmap().load(path).apply(options).into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        RectangleView imageView = new RectangleView(context);
        // FIT_XY stretches the bitmap to the view's bounds and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
