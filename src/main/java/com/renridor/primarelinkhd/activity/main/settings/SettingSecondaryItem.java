/*
 * Holds a leaf settings entry: a fixed title and flag plus a changeable display value, which stays
 * null when the two-argument constructor is used. Its tree and check state is fixed: it is never
 * expandable, top-level, expanded or checked, it returns null children, and its setters and
 * onClick do nothing.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import java.util.List;

public class SettingSecondaryItem implements SettingItem {

    public final String title;

    String value;

    public final int flag;

    public SettingSecondaryItem(String title,int flag) {
        this.title = title;
        this.flag = flag;
    }


    public SettingSecondaryItem(String title, String value, int flag) {
        this.title = title;
        this.value = value;
        this.flag = flag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void onClick() {

    }

    @Override
    public boolean expandable() {
        return false;
    }

    @Override
    public boolean isTopLevel() {
        return false;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public void setExpanded(boolean expanded) {

    }

    @Override
    public List<SettingItem> getChildItems() {
        return null;
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void setChecked(boolean checked) {

    }
}
