/*
 * A ViewPager with the two standard constructors, the second used when it is inflated from XML,
 * plus a package-visible activeView field that this class does not read.
 */
package com.mivorio.dev733677.app860930;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    View activeView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
