/*
 * A settings list leaf for one network storage entry, with a title that can change and a fixed
 * uuid. Its state methods are constant: it is never top level, checked or expanded, getChildItems
 * returns null, and onClick does nothing. This means expandRefresh keeps it only as a child of an
 * expanded section.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import java.util.List;

public class SettingNASItem implements SettingItem {

    private String title;
    int startIcon;
    public final String uuid;

    public SettingNASItem(String title, String uuid) {
        this.title = title;
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean isTopLevel() {
        return false;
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
        return false;
    }

    @Override
    public void setExpanded(boolean value) {

    }

    @Override
    public List<SettingItem> getChildItems() {
        return null;
    }

    @Override
    public void onClick() {

    }

    @Override
    public boolean expandable() {
        return false;
    }

}
