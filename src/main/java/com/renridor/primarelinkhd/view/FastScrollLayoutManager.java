/*
 * Makes a staggered grid's programmatic smooth scroll run at a pace chosen by the caller. The
 * constructor turns the speed into a value scaled by screen density. Each smoothScrollToPosition
 * call builds a fresh scroller that reads that value back when it times the scroll.
 */
package com.renridor.primarelinkhd.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class FastScrollLayoutManager extends StaggeredGridLayoutManager {

    private float MILLISECONDS_PER_INCH = 0;
    private Context mContext;

    public FastScrollLayoutManager(int spanCount, int orientation, Context context, float speed) {
        super(spanCount, orientation);

        mContext = context;
        setSpeed(speed);
    }

    private void setSpeed(float speed){

        // The speed is multiplied by density here and divided by density again in
        // calculateSpeedPerPixel, so it ends up as milliseconds per pixel: speed 0.5 on density 2
        // stores 1.0, which gives 0.5 ms per pixel. mContext must be set before this runs.
        MILLISECONDS_PER_INCH = speed * mContext.getResources().getDisplayMetrics().density;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        TopGridSmoothScroller scroller = new TopGridSmoothScroller(recyclerView.getContext()) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return FastScrollLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.density;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                return super.calculateTimeForScrolling(dx);

            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
