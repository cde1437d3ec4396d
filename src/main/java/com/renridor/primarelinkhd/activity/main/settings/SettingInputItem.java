/*
 * A settings list leaf for one input source, whose state methods are fixed. It is never top level,
 * checked or expanded, its setters and onClick do nothing, and getChildItems returns null. Because
 * isTopLevel is false, expandRefresh keeps it only as a child of an expanded section.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import com.renridor.primarelinkhd.data.InputSource;

import java.util.List;

public class SettingInputItem implements SettingItem {
    public final InputSource input;

    public SettingInputItem(InputSource input) {
        this.input = input;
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
