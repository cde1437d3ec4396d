/*
 * Adds bottom spacing under each RecyclerView item, chosen by the layout manager type and, for
 * grids, by the span count. The size is given in dp and converted to pixels on every
 * getItemOffsets call, using the stored context or, when none was given, the RecyclerView's own.
 */
package com.renridor.primarelinkhd.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mItemHorOffset = 0;
    private int mItemVerticalOffset = 0;

    private Context context;

    public ItemOffsetDecoration(int horizontalItemOffset, int verticalItemOffset) {
    }

    public ItemOffsetDecoration(Context context, int horizontalItemOffsetId, int verticalItemOffsetId) {
        // The resource ids become pixel sizes here; getDimensionPixelSize throws
        // Resources.NotFoundException for an unknown id.
        this(context.getResources().getDimensionPixelSize(horizontalItemOffsetId),context.getResources().getDimensionPixelSize(verticalItemOffsetId));
        this.context = context;
    }

    public int getmItemHorOffset() {
        return mItemHorOffset;
    }

    public void setItemOffset(Context context, int horizontalItemOffsetId, int verticalItemOffsetId) {
        mItemHorOffset = 0;
        mItemVerticalOffset = 0;
    }

    public int getmItemVerticalOffset() {
        return mItemVerticalOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        Context context = this.context != null ? this.context : parent.getContext();

        // GridLayoutManager extends LinearLayoutManager, so the grid test must come first, or
        // grids would fall into the 2 dp branch.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int gridLayoutSpanSize = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Fewer columns get more space: 3 spans give 16 dp, 4 give 14 and 5 give 12. With
            // density 2, 16 dp becomes 32 px. Any other span count keeps the zero rect set by
            // super.
            switch (gridLayoutSpanSize) {


                case 3:

                    outRect.set(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()));

                    break;

                case 4:

                    outRect.set(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics()));
                    break;

                case 5:

                    outRect.set(0, 0, 0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12,context.getResources().getDisplayMetrics()));
                    break;

            }




        }else if (parent.getLayoutManager() instanceof LinearLayoutManager){


            outRect.set(0, 0, 0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2,context.getResources().getDisplayMetrics()));

        }

    }
}
