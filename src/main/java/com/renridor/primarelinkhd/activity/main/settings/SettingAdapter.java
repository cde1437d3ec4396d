/*
 * Holds the settings as one flat list in which each top-level item is followed by its children
 * while it is expanded. expandRefresh rebuilds that list from the items shown now. Opening a
 * section through onExpandAction first closes the others. Both action methods redraw the whole
 * list.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates2.ListDelegationAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends ListDelegationAdapter<List<SettingItem>> {

    public SettingAdapter(AdapterDelegatesManager<List<SettingItem>> delegatesManager) {
        super(delegatesManager);
    }

    @Override
    public void setItems(List<SettingItem> items) {
        super.setItems(items);
        notifyDataSetChanged();
    }

    /**
     * Keeps only the top-level items and re-adds each expanded one's children after it. For
     * example, [A, B] with A expanded over a1 and a2 becomes [A, a1, a2, B]; after A collapses,
     * [A, a1, a2, B] becomes [A, B].
     */
    public void expandRefresh() {
        List<SettingItem> newList = new ArrayList<>();
        for(final SettingItem item : getItems()) {
            if(item.isTopLevel()) {
                newList.add(item);
                if(item.isExpanded()) {
                    newList.addAll(item.getChildItems());
                }
            }
        }
        setItems(newList);
    }

    /**
     * Opening a closed item first collapses every item, and onClick then toggles the tapped item.
     * A tap on an already open item skips the loop, so onClick closes it.
     */
    public void onExpandAction(final SettingItem item) {
        if(!item.isExpanded()) { //close other expand
            for (final SettingItem i : getItems()) {
                i.setExpanded(false);
            }
        }
        item.onClick();
        expandRefresh();
        notifyDataSetChanged();
    }

    /**
     * For an item that is already checked, the list is only redrawn. Otherwise every item is
     * unchecked before the tapped item's onClick runs.
     */
    public void onCheckedAction(final SettingItem item) {
        if(!item.isChecked()) {//check this only
            for (final SettingItem i : getItems()) {
                i.setChecked(false);
            }
            item.onClick();
        }
        notifyDataSetChanged();
    }
}
