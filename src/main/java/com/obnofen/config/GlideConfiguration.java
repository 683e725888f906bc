/*
 * Registered through the @GlideModule annotation, this module replaces Glide's default disk cache
 * with one in the app's internal cache folder, capped at 150*1024*1024 = 157,286,400 bytes, and
 * adds no extra components.
 */
package com.obnofen.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 全局配置：图片磁盘缓存放在应用内部缓存目录 image_manager_disk_cache 下，上限 150MB。
 */
@GlideModule
public class GlideConfiguration extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_manager_disk_cache", 150*1024*1024));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
