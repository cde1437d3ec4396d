/*
 * Holds a flat Spotify Connect source that has only a title and an icon. It is always top level
 * and cannot be expanded.
 */
package com.renridor.primarelinkhd.activity.main.source;

import java.util.List;

public class SourceSpotifyConnect implements SourceItem{

    public final String title;
    public final int icon;

    public SourceSpotifyConnect(String title, int icon) {
        this.title = title;
        this.icon = icon;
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
        // null, not an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public boolean isTopLevel() {
        return true;
    }
}
