/*
 * A top-level settings section that owns a list of child items and an open or closed state.
 * onClick toggles the state, and each setExpanded call also sets the icon from getStartActionIcon
 * to the expand or collapse drawable. SettingAdapter reads isExpanded and getChildItems to show or
 * hide the children.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import com.renridor.primarelinkhd.R;

import java.util.ArrayList;
import java.util.List;

public class SettingPrimaryItem implements SettingItem {
    public final String title;
    boolean expanded;
    int startIcon;
    private ArrayList<SettingItem> childItems = new ArrayList<>();

    public SettingPrimaryItem(String title) {
        this.title = title;
        startIcon = R.drawable.ic_collapse;
    }

    public void addChildItem(SettingItem item) {
        childItems.add(item);
    }

    public void clearChildItems() {
        childItems.clear();
    }

    @Override
    public boolean isTopLevel() {
        return true;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean value) {

    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean value) {
        expanded = value;
        if (expanded) startIcon = R.drawable.ic_expand;
        else startIcon = R.drawable.ic_collapse;
    }

    /**
     * Returns the list itself, not a copy, so children added or cleared later appear the next time
     * the flat list is rebuilt.
     */
    @Override
    public List<SettingItem> getChildItems() {
        return childItems;
    }

    public int getStartActionIcon() {
        return startIcon;
    }

    @Override
    public void onClick() {
        setExpanded(!expanded);
    }

    @Override
    public boolean expandable() {
        return true;
    }

}
