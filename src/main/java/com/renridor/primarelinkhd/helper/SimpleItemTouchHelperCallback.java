/*
 * Connects RecyclerView's ItemTouchHelper to an ItemTouchHelperAdapter and its row holders. Drag
 * moves and swipes reach the adapter as binding positions. A row is highlighted when a drag or
 * swipe starts and cleared in clearView. The end of a drag is reported once through a flag that is
 * set when the drag starts and reset when the row is released.
 */
package com.renridor.primarelinkhd.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag and side swipe for the adapter set last, each switched on and off by its flag.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * This is not final: setAdapter can point later gestures at another adapter without building a
     * new callback.
     */
    private ItemTouchHelperAdapter adapter;
    private boolean dragEnabled = true;
    private boolean swipeEnabled = true;
    /**
     * This is true from the start of a drag until clearView. Because a swipe never sets it,
     * onItemDragged fires after drags only, once each.
     */
    private boolean dragging;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    public void setAdapter(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * Grids drag in all four directions and don't swipe; lists drag up and down and swipe sideways.
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // The adapter decides whether the move is taken. On false, ItemTouchHelper leaves the rows
        // in place and may call again as the drag continues.
        return adapter.onItemMove(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read at swipe time. Removing the row is up to the adapter; the callback
        // doesn't notify anything itself.
        adapter.onItemDismiss(viewHolder.getBindingAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            dragging = true;
        }
        // Idle means the row was released, and in that case no holder to highlight is passed. The
        // instanceof check also skips a null holder and rows without the highlight interface.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        // The super call still runs for every state, so ItemTouchHelper's own handling of the
        // gesture is kept.
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * The row is let go: it stops showing as selected and, after a drag (not a swipe), the adapter
     * learns that the drag ended.
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super.clearView resets the row's drag or swipe drawing before the holder restores its
        // own look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
        // Resetting the flag before the call means a nested or repeated clearView can't report the
        // same drag twice.
        if (dragging) {
            dragging = false;
            adapter.onItemDragged();
        }
    }
}
