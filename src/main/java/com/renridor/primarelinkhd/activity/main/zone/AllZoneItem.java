/*
 * Models the "all zones" row, backed by a scene whose master's zone volume it reports. Its checked
 * flag flips on each check tap. It always reports not fixed, ignores setFixed and returns a null
 * node.
 */
package com.renridor.primarelinkhd.activity.main.zone;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.model.DdmsScene;

public class AllZoneItem implements ZoneItem {

    DdmsScene scene;
    boolean checked;
    boolean fixed;

    public AllZoneItem(DdmsScene scene, boolean checked, boolean fixed) {
        this.scene = scene;
        this.checked = checked;
        this.fixed = fixed;
    }

    @Override
    public int getVolume() {
        // Needs scene and its master to be non-null.
        return this.scene.master.zoneVolume;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    @Override
    public void setFixed(boolean fixed) {
        // Do nothing
    }

    @Override
    public void onCheckAction() {
        checked = !checked;
    }

    @Override
    public DdmsNode getNode() {
        return null;
    }
}
