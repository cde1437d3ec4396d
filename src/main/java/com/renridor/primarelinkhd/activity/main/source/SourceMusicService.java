/*
 * Expandable top-level group with three fixed child entries for music services. setExpanded keeps
 * the expanded flag and the start icon in step. onClick toggles both. getChildItems builds new
 * child objects on every call, so each list rebuild yields fresh child instances.
 */
package com.renridor.primarelinkhd.activity.main.source;

import com.renridor.primarelinkhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tidal | Deezer | TuneIn radio
 */

public class SourceMusicService implements SourceItem {

    public final String title;
    public final int icon;
    boolean expanded;
    /**
     * The initial collapse icon matches expanded, which defaults to false.
     */
    int startIcon = R.drawable.ic_collapse;

    public int getStartIcon() {
        return startIcon;
    }

    public SourceMusicService(String title, int icon) {
        this.title    = title;
        this.icon     = icon;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expanded)
            startIcon = R.drawable.ic_expand;
        else
            startIcon = R.drawable.ic_collapse;
    }

    public void onClick() {
        setExpanded(!expanded);
    }

    @Override
    public List<SourceItem> getChildItems() {
        List<SourceItem> childItems = new ArrayList<>();

        // Arguments follow the child constructor's order: title, icon, package name.
        childItems.add(new SourceMusicServiceChild("Tidal",  R.drawable.ic_tidal, "com.aspiro.tidal"));
        childItems.add(new SourceMusicServiceChild("Deezer", R.drawable.ic_deezer, "deezer.android.app"));
        childItems.add(new SourceMusicServiceChild("TuneIn Radio", R.drawable.ic_tune_in, "tunein.player"));
        return childItems;
    }

    @Override
    public boolean isTopLevel() {
        return true;
    }
}
