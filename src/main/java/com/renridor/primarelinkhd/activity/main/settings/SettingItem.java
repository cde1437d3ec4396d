/*
 * Shared contract for settings list entries: level, checked and expanded state, children and the
 * click action.
 */
package com.renridor.primarelinkhd.activity.main.settings;

import java.util.List;

public interface SettingItem {
    boolean isTopLevel();
    boolean isChecked();
    void setChecked(boolean value);
    boolean isExpanded();
    void setExpanded(boolean value);
    List<SettingItem> getChildItems();
    void onClick();
    boolean expandable();
}
