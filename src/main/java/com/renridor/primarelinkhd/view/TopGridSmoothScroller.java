package com.renridor.primarelinkhd.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth-scrolls until the target item sits at the top (start) of the list.
 */
public class TopGridSmoothScroller extends LinearSmoothScroller {

    public TopGridSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
