/*
 * Pairs a view with the asset path it was asked to show; the view's tag holds the path that is
 * still wanted.
 */
package com.mivorio.dev733677.app860930;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image on its view, unless the view has since been given another path (the grid
 * recycles its views).
 */
public class ImageLoadCallback {
    private final ImageView view;
    private final String path;

    public ImageLoadCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable image) {
        // A different tag means the view was rebound or already filled, so the late image is
        // dropped; clearing the tag afterwards marks the request done.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(image);
            view.setTag(null);
        }
    }
}
