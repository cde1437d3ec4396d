/*
 * Models one device zone row, backed by a DDMS node whose volume and name it exposes. The checked
 * and fixed flags are plain state set by callers. grouped marks a node grouped under the selected
 * master, and the row shades such a node grey.
 */
package com.renridor.primarelinkhd.activity.main.zone;

import com.renridor.librecontroller.lssdp.DdmsNode;

public class DeviceZoneItem implements ZoneItem {

    public DdmsNode node;
    boolean checked;
    boolean fixed;
    /**
     * Stays false when the three-argument constructor is used.
     */
    boolean grouped = false;

    public DeviceZoneItem(DdmsNode node, boolean checked, boolean fixed) {
        this.node = node;
        this.checked = checked;
        this.fixed = fixed;
    }

    public DeviceZoneItem(DdmsNode node, boolean checked, boolean fixed, boolean grouped) {
        this.node = node;
        this.checked = checked;
        this.fixed = fixed;
        this.grouped = grouped;
    }

    public boolean isGroupedBySelectedMaster() {
        return grouped;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    @Override
    public int getVolume() {
        // Reads straight from the node without caching, so both the volume and the title need a
        // non-null node.
        return node.volume;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean isFixed() {
        return fixed;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    public void onCheckAction() {
        checked = !checked;
    }

    @Override
    public DdmsNode getNode() {
        return node;
    }

    public String getTitle() {
        return node.name;
    }

}
