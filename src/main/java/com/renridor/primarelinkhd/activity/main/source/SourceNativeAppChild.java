/*
 * Native app entry shown as a child row instead of at the top level. It keeps the title, icon,
 * package name and checked flag of SourceNativeApp. It reports itself as not top-level, so
 * expandRefresh drops it and shows it only through an expanded container's child list.
 */
package com.renridor.primarelinkhd.activity.main.source;

import java.util.List;

public class SourceNativeAppChild extends SourceNativeApp {

    public SourceNativeAppChild(String title, int icon, String packageName) {
        super(title, icon, packageName);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void onCheckAction() {
        checked = !checked;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public boolean isTopLevel() {
        return false;
    }

    @Override
    public void setExpanded(boolean expanded) {

    }

    @Override
    public List<SourceItem> getChildItems() {
        return null;
    }
}
