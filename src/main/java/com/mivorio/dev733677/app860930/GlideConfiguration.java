/*
 * Configures Glide through its module hook to prefer ARGB_8888 bitmaps when decoding images;
 * registerComponents adds nothing, so Glide's own loaders are left as they are.
 */
package com.mivorio.dev733677.app860930;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Prefer ARGB_8888 decoding
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

}
