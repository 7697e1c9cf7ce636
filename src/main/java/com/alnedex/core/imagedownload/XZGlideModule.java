package com.alnedex.core.imagedownload;

import android.content.Context;

import com.bumptech.glide.e.a_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.b.b.f;
import com.bumptech.glide.load.b.b.h;
import com.bumptech.glide.load.b.b.j;

/**
 * Replaces the default sizes with halved ones before the builder is used.
 */
public class XZGlideModule implements a_2 {
    @Override
    public void applyOptions(Context context, h_2 builder) {
        // Apply options to the builder here.
        builder.a(new f(context));

        // Memory cache and bitmap pool at half of the calculated default sizes
        j calculator = new j(context);
        int memoryCacheSize = calculator.a();
        int bitmapPoolSize = calculator.b();

        // The cast truncates; a calculated 33,554,433 becomes 16,777,216.
        int memoryCacheSizeBytes = (int) (memoryCacheSize * 0.5);
        int bitmapPoolSizeBytes = (int) (bitmapPoolSize * 0.5);

        builder.a(new h(memoryCacheSizeBytes));
        builder.a(new com.bumptech.glide.load.b.a.f(bitmapPoolSizeBytes));
    }

    @Override
    public void registerComponents(Context context, g_2 glide) {
        // register ModelLoaders here.
    }

}
