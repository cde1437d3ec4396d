/*
 * Models a network source shown nested under a container. It keeps a checked flag, which starts
 * false and flips with each onCheckAction, and it reports itself as not top level. Children and
 * expansion are disabled.
 */
package com.renridor.primarelinkhd.activity.main.source;

import com.renridor.dlnalib.dms.IMediaBrowser;

import java.util.List;

public class SourceNetworkChild extends SourceNetwork {
    boolean checked;
    public SourceNetworkChild(String title, String uuid,int icon, IMediaBrowser browser) {
        super(title, uuid,icon, browser);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    @Override
    public void setExpanded(boolean expanded) {

    }

    @Override
    public List<SourceItem> getChildItems() {
        return null;
    }

    @Override
    public boolean isTopLevel() {
        // False separates it from its parent SourceNetwork, which returns true.
        return false;
    }

    /**
     * Toggles the flag: false becomes true, and a second call turns it back to false.
     */
    public void onCheckAction(){
        checked = !checked;
    }
}
