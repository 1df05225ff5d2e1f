package com.mivorio.dev733677.app860930;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Sets Glide's decode format to ARGB_8888, trading memory for full colour and alpha.
 */
public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    @Override
    public void a(GlideBuilder builder) {
        // Prefer ARGB_8888 decoding
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }

}
