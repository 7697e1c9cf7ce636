/*
 * Configures Glide when it is built: the disk cache goes in the app's internal cache directory,
 * and the memory cache and bitmap pool get half of MemorySizeCalculator's default sizes. No
 * components are registered.
 */
package com.alnedex.core.imagedownload;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class XZGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));

        // Memory cache and bitmap pool at half of the calculated default sizes
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();

        // Halving truncates through the int cast; for example, a computed 33,554,433 bytes becomes
        // 16,777,216.
        int memoryCacheSizeBytes = (int) (memoryCacheSize * 0.5);
        int bitmapPoolSizeBytes = (int) (bitmapPoolSize * 0.5);

        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSizeBytes));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // register ModelLoaders here.
    }

}
