/*
 * Callback for grid taps, given the adapter position of the tapped photo.
 */
package com.mivorio.dev733677.app860930;

/**
 * Told which photo of the grid was tapped.
 */
public interface PhotoClickListener {
    void onPhotoClicked(int position);
}
