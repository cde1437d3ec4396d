/*
 * Top-level native app row with title, icon, package name and a checked flag that is separate from
 * expansion. It never expands, and its expansion and tap methods do nothing. setChecked sets the
 * flag and onCheckAction flips it.
 */
package com.renridor.primarelinkhd.activity.main.source;

import java.util.List;

public class SourceNativeApp implements SourceItem {

    public final String title;
    public final String packageName;
    public final int icon;
    /**
     * Defaults to false; package-private, so SourceNativeAppChild reads it directly.
     */
    boolean checked;

    public SourceNativeApp(String title, int icon, String packageName) {
        this.title    = title;
        this.packageName = packageName;
        this.icon     = icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Flips the current state; for example, two calls leave it unchanged.
     */
    public void onCheckAction() {
        checked = !checked;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public void setExpanded(boolean expanded) {

    }

    public void onClick() {

    }

    @Override
    public List<SourceItem> getChildItems() {
        return null;
    }

    @Override
    public boolean isTopLevel() {
        return true;
    }
}
