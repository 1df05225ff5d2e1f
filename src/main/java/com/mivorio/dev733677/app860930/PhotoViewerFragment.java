/*
 * Shows one photo page: its title, a caption whose visibility can change later, and the image from
 * ImageLoader. All page data lives in the arguments Bundle, so a fragment the system recreates
 * rebuilds the same page; only the loader is held in a field, and it is looked up again when
 * missing. setCaptionVisible writes the new state back into the arguments, so a later onCreateView
 * shows the caption as it was last set.
 */
package com.mivorio.dev733677.app860930;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One photo of the viewer, with its title and its caption (shown or hidden).
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_SHOWN = "captionShown";

    private ImageLoader imageLoader;
    private TextView captionView;

    /**
     * Build pages through this factory, so the arguments are in place before the fragment is
     * attached.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionShown, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_SHOWN, captionShown);
        fragment.setArguments(args);
        // The loader is not in the Bundle and is lost on recreation; onCreateView handles that
        // case.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        // A long press opens the activity's photo menu (wallpaper, share).
        registerForContextMenu(view);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Applies the stored visibility; false marks this as a restore, not a menu choice.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_SHOWN), false);

        // A fragment the pager recreated was not handed a loader.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        ImageView photo = view.findViewById(R.id.photo);
        String path = args.getString(ARG_PATH);
        // The tag records the path this view wants; ImageLoadCallback compares it before setting
        // an image that arrives late.
        photo.setTag(path);
        BitmapDrawable image = imageLoader.loadImage(path, new ImageLoadCallback(photo, path));
        // On a memory hit the image is returned and the callback never runs, so the image is set
        // here and the tag cleared just as the callback would do.
        if (image != null) {
            photo.setImageDrawable(image);
            photo.setTag(null);
        }
        return view;
    }

    /**
     * Shows or hides the caption, now if the view exists and when it is made otherwise.
     * userToggled tells a change from the captions menu item from one the pager passes on.
     */
    public void setCaptionVisible(boolean show, boolean userToggled) {
        // Writing to the arguments first means a page whose view does not exist yet, or is rebuilt
        // later, still starts in the new state.
        getArguments().putBoolean(ARG_CAPTION_SHOWN, show);
        if (captionView != null) {
            captionView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
