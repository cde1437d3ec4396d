/*
 * Models a collapsible header that owns a list of network child items. It tracks an expanded flag
 * and keeps the start icon in step with it, and onClick toggles both together. setChildItems
 * replaces the list's contents, while the list object itself stays the same.
 */
package com.renridor.primarelinkhd.activity.main.source;

import com.renridor.primarelinkhd.R;

import java.util.ArrayList;
import java.util.List;

public class SourceNetworkContainer implements SourceItem {
    public final String title;
    /**
     * Starts as the collapse icon to match expanded, which defaults to false.
     */
    int startIcon = R.drawable.ic_collapse;

    public SourceNetworkContainer(String title) {
        this.title = title;
    }

    public int getStartIcon() {
        return startIcon;
    }

    boolean expanded;
    /**
     * The same list instance is returned by getChildItems and refilled by setChildItems, so
     * callers holding it see later changes.
     */
    List<SourceItem> childItems = new ArrayList<>();

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // For example, with expanded=false onClick calls setExpanded(true), which sets startIcon
        // to ic_expand; a second click restores ic_collapse.
        if (this.expanded){
            startIcon = R.drawable.ic_expand;
        } else {
            startIcon = R.drawable.ic_collapse;
        }
    }

    @Override
    public void onClick() {
        setExpanded(!expanded);
    }

    @Override
    public List<SourceItem> getChildItems() {
        return childItems;
    }

    /**
     * Copies the elements in, so later changes to the caller's list do not affect this container.
     */
    public void setChildItems(List<SourceNetworkChild> childItems) {
        this.childItems.clear();
        this.childItems.addAll(childItems);
    }

    @Override
    public boolean isTopLevel() {
        return true;
    }
}
