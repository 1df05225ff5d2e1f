/*
 * Adds the same spacing on all four sides of every grid cell.
 */
package com.mivorio.dev733677.app860930;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spacing of a given number of dp around each grid cell.
 */
public class PhotoItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public PhotoItemDecoration(Context context, float spacingDp) {
        // Converted once from dp to pixels and truncated: 4 dp at density 2.0 gives 8 px, and at
        // 1.5 gives 6.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side gets the full spacing, so two neighbouring cells sit twice the spacing apart
        // while the outer edges get it once.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
