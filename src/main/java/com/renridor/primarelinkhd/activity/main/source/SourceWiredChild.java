/*
 * Models one input of a wired device as a second-level entry that cannot expand. It copies index,
 * name, status, alias and an icon chosen for the device type from an InputSource. A second
 * constructor sets index, name, status and icon directly.
 */
package com.renridor.primarelinkhd.activity.main.source;

import android.util.Log;

import com.renridor.primarelinkhd.data.InputSource;

import java.util.List;

public class SourceWiredChild implements SourceItem {
    public String name;
    public int icon;
    public int status;
    public String alias;
    public int index;
    public InputSource source;

    /**
     * Keeps a reference to the InputSource, so the child delegate can read its current status
     * instead of the copied status field.
     */
    public SourceWiredChild(InputSource inputSource, String deviceType) {
        index = inputSource.index;
        name = inputSource.getName();
        Log.d("SourceWiredChild", " name is " + name);
        status = inputSource.getStatus();
        alias = inputSource.getAlias();
        icon = inputSource.getIcon(deviceType);
        this.source = inputSource;
    }

    /**
     * Leaves alias and source null.
     */
    public SourceWiredChild(int index, String name, int status, int icon) {
        this.index = index;
        this.name = name;
        this.status = status;
        this.icon = icon;
    }

    /**
     * Returns null rather than an empty list, so callers must test for null before iterating.
     */
    @Override
    public List<SourceItem> getChildItems() {
        return null;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public void setExpanded(boolean expanded) {

    }

    @Override
    public void onClick() {
    }

    @Override
    public boolean isTopLevel() {
        return false;
    }
}
