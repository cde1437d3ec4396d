/*
 * A LinearLayoutManager whose layout pass survives an IndexOutOfBoundsException instead of
 * crashing the app.
 */
package com.renridor.primarelinkhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HsLinearLayoutManager extends LinearLayoutManager {
    public HsLinearLayoutManager(Context context) {
        super(context);
    }

    public HsLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public HsLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When the superclass throws an IndexOutOfBoundsException during layout, the error is
        // logged and swallowed, so the pass stops at the point of the throw and the app keeps
        // running.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("HsLinearLayoutManager", "onLayoutChildren Exception" + e.getMessage());
            e.printStackTrace();
        }
    }
}
