/*
 * Contract for every row in the source list: expansion state, a tap toggle, child rows, and
 * whether the row stands at the top level.
 */
package com.renridor.primarelinkhd.activity.main.source;

import java.util.List;

public interface SourceItem {
    boolean isExpanded();
    void setExpanded(boolean expanded);
    void onClick();
    List<SourceItem> getChildItems();
    boolean isTopLevel();
}
