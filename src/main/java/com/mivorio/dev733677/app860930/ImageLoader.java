/*
 * Serves asset images as BitmapDrawables through one loader per application. A hit in the memory
 * cache returns at once; a miss starts a Glide load whose result is cached and then passed to an
 * ImageLoadCallback. Callers must handle both outcomes, as PhotoViewerFragment does: set the image
 * when one is returned, otherwise wait for the callback.
 */
package com.mivorio.dev733677.app860930;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the app's asset images through Glide and keeps the loaded ones in memory.
 */
public final class ImageLoader {
    private static ImageLoader instance;
    private final Context context;
    /**
     * LruCache without a sizeOf override counts entries, so this keeps the 32 most recently used
     * images whatever their pixel size.
     */
    private final LruCache<String, BitmapDrawable> memory = new LruCache<>(32);

    private ImageLoader(Context context) {
        this.context = context;
    }

    /** One loader per application. */
    public static synchronized ImageLoader getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Comparing against the application context builds a new loader when a different
        // application context appears; an activity context is never stored.
        if (instance == null || instance.context != application) {
            instance = new ImageLoader(application);
        }
        return instance;
    }

    /**
     * The image when it is already in memory; otherwise null, and the callback gets it once it has
     * loaded.
     */
    public BitmapDrawable loadImage(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable image = memory.get(assetPath);
        if (image != null) {
            return image;
        }
        // The asset path is put after ASSET_PREFIX, so Glide reads it from the bundled assets.
        Glide.with(context).load(Uri.parse(UriUtils.ASSET_PREFIX + assetPath)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        // The drawable is cached before the callback runs, so a view bound to the
                        // same path in the meantime finds it in memory.
                        BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                        memory.put(assetPath, loaded);
                        callback.onImageLoaded(loaded);
                    }
                });
        return null;
    }
}
