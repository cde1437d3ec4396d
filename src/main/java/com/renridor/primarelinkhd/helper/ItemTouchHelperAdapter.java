package com.renridor.primarelinkhd.helper;

/**
 * An adapter whose rows can be dragged to another place and swiped away.
 */
public interface ItemTouchHelperAdapter {

    /**
     * A dragged row passed from fromPosition to toPosition; true when the move is taken.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * A drag has ended (the row was let go).
     */
    boolean onItemDragged();

    /**
     * The row at position was swiped away.
     */
    void onItemDismiss(int position);
}
