/*
 * Holds a top-level network media source that has no children: a display title and icon, a uuid,
 * and the IMediaBrowser used to browse it. The expansion and click methods are empty.
 */
package com.renridor.primarelinkhd.activity.main.source;

import com.renridor.dlnalib.dms.IMediaBrowser;

import java.util.List;

public class SourceNetwork implements SourceItem{
    public final String title;
    public final int icon;
    public final String uuid;
    /**
     * Kept with the item so a click handler can reach the browser without a separate lookup.
     */
    public final IMediaBrowser browser;

    public SourceNetwork(String title, String uuid, int icon, IMediaBrowser browser) {
        this.title = title;
        this.uuid = uuid;
        this.icon = icon;
        this.browser = browser;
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
    public List<SourceItem> getChildItems() {
        // Returns null rather than an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public boolean isTopLevel() {
        return true;
    }
}
