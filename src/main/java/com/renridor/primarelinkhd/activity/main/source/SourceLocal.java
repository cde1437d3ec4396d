/*
 * Flat top-level source row carrying a title and an icon resource id. It never expands, and its
 * expansion methods do nothing. Because isExpanded is false, expandRefresh keeps it as a single
 * row and never asks for its null child list.
 */
package com.renridor.primarelinkhd.activity.main.source;

import com.renridor.dlnalib.dms.IMediaBrowser;

import java.util.List;

/**
 *  UPNP Device | USB Device
 */

public class SourceLocal implements SourceItem{

    public final String title;
    public final int icon;
    /**
     * Left null by the constructor; this class never reads it.
     */
    public IMediaBrowser browser;

    public SourceLocal(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    @Override
    public boolean isExpanded(){
        return false;
    }

    @Override
    public void setExpanded(boolean expanded){

    }

    @Override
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
