/*
 * Expandable source list adapter. It holds a flat list of SourceItem rows and rebuilds that list
 * whenever a group is opened or closed, so only top-level items and the children of expanded
 * groups are shown. onExpandAction toggles the tapped group, collapsing any other group when one
 * is opened, and expandRefresh rebuilds the list. Each rebuild goes through setItems, which
 * redraws the whole list.
 */
package com.renridor.primarelinkhd.activity.main.source;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;

import java.util.ArrayList;
import java.util.List;

public class SourceAdapter extends ListDelegationAdapter<List<SourceItem>> {

    public SourceAdapter() {
        super();
    }

    public SourceAdapter(AdapterDelegatesManager<List<SourceItem>> delegatesManager) {
        super(delegatesManager);
    }

    /**
     * Every replacement of the list triggers a full redraw, so callers never need to notify the
     * adapter themselves after setting items.
     */
    @Override
    public void setItems(List<SourceItem> items) {
        super.setItems(items);
        this.notifyDataSetChanged();
    }

    /**
     * Rebuilds from the list last passed to setItems. Existing children are dropped and fetched
     * again from their expanded parent. Example: [A expanded, a1, a2, B] keeps A, adds
     * A.getChildItems(), then keeps B.
     */
    public void expandRefresh() {
        List<SourceItem> newItems  = new ArrayList<>();
        for (SourceItem sourceItem : getItems()) {
            if (sourceItem.isTopLevel()) {
                newItems.add(sourceItem);
                if (sourceItem.isExpanded()){
                    newItems.addAll(sourceItem.getChildItems());
                }
            }
        }
        setItems(newItems);
    }

    /**
     * Opening a collapsed group first sets every row to collapsed, so at most one group stays
     * open. Tapping an open group only toggles it closed. Example: A open, tap B gives [A, B, b1,
     * b2, b3].
     */
    public void onExpandAction(SourceItem sourceItem) {
        if (!sourceItem.isExpanded()) {
            for (SourceItem otherItem : getItems()) {
                otherItem.setExpanded(false);
            }
        }
        sourceItem.onClick();
        expandRefresh();
        notifyDataSetChanged();
    }
}
