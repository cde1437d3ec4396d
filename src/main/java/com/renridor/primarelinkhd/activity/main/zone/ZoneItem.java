/*
 * Common row model for the zone list: checked and fixed flags, a volume, a check toggle and a
 * node.
 */
package com.renridor.primarelinkhd.activity.main.zone;

import com.renridor.librecontroller.lssdp.DdmsNode;

public interface ZoneItem {

    boolean isChecked();

    void setChecked(boolean checked);

    boolean isFixed();

    void setFixed(boolean fixed);

    int getVolume();

    void onCheckAction();

    DdmsNode getNode();
}
