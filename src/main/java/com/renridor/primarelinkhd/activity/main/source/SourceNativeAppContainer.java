/*
 * Expandable top-level group whose children are supplied from outside through setChildItems.
 * setExpanded keeps the flag and the start icon in step, and onClick toggles them. When expanded,
 * expandRefresh places the group and then its current children in the list.
 */
package com.renridor.primarelinkhd.activity.main.source;

import com.renridor.primarelinkhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  Expandable group holding native app sources as its children
 */

public class SourceNativeAppContainer implements SourceItem {

    public final String title;
    boolean expanded;
    /**
     * Starts on the collapse icon, matching expanded's default of false.
     */
    int startIcon = R.drawable.ic_collapse;
    /**
     * Owned by the group; its contents are replaced by setChildItems.
     */
    List<SourceItem> childItems = new ArrayList<>();

    public int getStartIcon() {
        return startIcon;
    }

    public SourceNativeAppContainer(String title) {
        this.title    = title;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (this.expanded)
            startIcon = R.drawable.ic_expand;
        else
            startIcon = R.drawable.ic_collapse;
    }

    public void onClick() {
        setExpanded(!expanded);
    }

    @Override
    public List<SourceItem> getChildItems() {

        return childItems;
    }

    public void setChildItems(List<SourceNativeAppChild> childItems) {
        // Copies the elements rather than keeping the argument, so later changes to the caller's
        // list do not affect the group; a null argument throws.
        this.childItems.clear();
        this.childItems.addAll(childItems);
    }

    @Override
    public boolean isTopLevel() {
        return true;
    }
}
