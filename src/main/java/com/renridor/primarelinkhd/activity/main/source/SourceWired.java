/*
 * Models one wired device as a top-level, expandable entry in the source list. The title comes
 * from the device name, or is empty when the device is null. setExpanded keeps the expanded flag
 * and the start icon in step, and onClick toggles it. Child entries are rebuilt from a list of
 * input sources, or appended one at a time.
 */
package com.renridor.primarelinkhd.activity.main.source;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.data.Device;
import com.renridor.primarelinkhd.data.InputSource;

import java.util.ArrayList;
import java.util.List;

public class SourceWired implements SourceItem {
    public final String title;
    public final int icon;
    public final Device device;
    /**
     * Starts as the collapse icon to match the initial expanded value of false.
     */
    int startIcon = R.drawable.ic_collapse;
    boolean expanded;
    List<SourceItem> childItems = new ArrayList<>();

    public SourceWired(Device device, int icon) {
        this.device = device;
        if (device != null) {
            this.title = device.getName();
        } else {
            this.title = "";
        }
        this.icon = icon;
    }

    public int getStartIcon() {
        return startIcon;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Changing the icon here means every expansion change, including onClick, updates the icon
        // the adapter binds next.
        if (expanded) {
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
     * Clears the list before rebuilding, so repeated calls replace the children rather than piling
     * them up. device must be non-null whenever the list has items, because each child reads
     * device.getType() to pick its icon.
     */
    public void addChildItems(List<InputSource> list) {
        childItems.clear();
        for (InputSource item : list) {
            childItems.add(new SourceWiredChild(item, device.getType()));
        }
    }

    public void addChildItem(SourceWiredChild item) {
        childItems.add(item);
    }

    public void clearItems() {
        childItems.clear();
    }

    @Override
    public boolean isTopLevel() {
        return true;
    }
}
