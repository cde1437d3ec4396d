/*
 * Leaf row for one music service, holding a title, an icon resource and a package name. It is
 * never top-level, so expandRefresh drops it and shows it again only through an expanded
 * SourceMusicService. Its expansion methods do nothing.
 */
package com.renridor.primarelinkhd.activity.main.source;

import java.util.List;

public class SourceMusicServiceChild implements SourceItem {

    public final String title;
    public final String packageName;
    public final int icon;

    public SourceMusicServiceChild(String title, int icon, String packageName) {
        this.title = title;
        this.icon  = icon;
        this.packageName = packageName;
    }

    @Override
    public List<SourceItem> getChildItems() {
        return null;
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
    public void onClick() {

    }
}
