/*
 * Grid layout manager that, on large screens, can raise the requested column count so each column
 * comes close to the width a display split into the requested count would give. setSpanCount
 * records the requested count in spanCount. onAttachedToWindow stores a weak reference to the
 * RecyclerView and applies the computed count through super.setSpanCount, so the requested value
 * survives. If the view has no width yet, a one-shot global layout listener repeats the
 * calculation after layout. Detaching clears the reference, so later calculations return the
 * requested count unchanged.
 */
package com.mivorio.dev733677.app860930;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Held weakly so the manager does not keep a detached RecyclerView reachable. It starts empty,
     * and while it is empty calculateSpanCount returns its input.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    /**
     * The last count passed to setSpanCount, which every recompute starts from.
     */
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    // Recomputes the span count once the RecyclerView has been laid out.
    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanUpdateListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Removes itself before recomputing, so each registration runs only once. API levels
            // below 16 only have the older removal method name.
            if (Build.VERSION.SDK_INT < 16) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Goes through super.setSpanCount so the computed count does not overwrite the stored
            // requested count.
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(spanCount));
        }
    }

    // Picks the column count whose column width is closest to the preferred width.
    protected final int calculateSpanCount(int requestedSpanCount) {
        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) {
            return requestedSpanCount;
        }
        // A width of zero means the view has not been laid out, so the requested count is used for
        // now and recomputed after layout.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            return requestedSpanCount;
        }
        Context context = recyclerView.getContext();
        if (ScreenUtils.isLargeScreen(context)) {
            int width = recyclerView.getWidth();
            // Target column width is the display width split into the requested count, for example
            // 1200 / 3 = 400.
            int targetWidth = ScreenUtils.getDisplayWidth(context) / requestedSpanCount;
            int smallestDiff = Integer.MAX_VALUE;
            int bestSpanCount = requestedSpanCount;
            int lastDiff = Integer.MAX_VALUE;
            // Tries at most nine counts, from the requested count upward. Column width shrinks as
            // the count grows, so the loop stops once the difference rises. For a view 2000 wide
            // with target 400: 3 gives 666 (diff 266), 4 gives 500 (100), 5 gives 400 (0), 6 gives
            // 333 (67), which is a rise, so 5 is returned.
            for (int i = 0; i < 9; i++) {
                int test = requestedSpanCount + i;
                int colWidth = width / test;
                int dif = Math.abs(colWidth - targetWidth);
                if (dif < smallestDiff) {
                    smallestDiff = dif;
                    bestSpanCount = test;
                }
                if (dif <= lastDiff) {
                    lastDiff = dif;
                } else {
                    return bestSpanCount;
                }
            }
            return bestSpanCount;
        }
        // On screens that are not large the requested count is kept as is.
        return requestedSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerRef = new WeakReference<>(view);
        super.setSpanCount(calculateSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Keeps the requested count; computed counts go to super.setSpanCount and leave it, so each
        // recompute starts from the requested count.
        this.spanCount = spanCount;
    }
}
