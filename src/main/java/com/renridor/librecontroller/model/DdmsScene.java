package com.renridor.librecontroller.model;

import com.renridor.librecontroller.lssdp.DdmsNode;

/**
 * A playing zone, named after its master device.
 */
public class DdmsScene {
	public DdmsNode master;

	public DdmsScene(DdmsNode master) {
		this.master = master;
	}

	public void setMaster(DdmsNode master) {
		this.master = master;
	}

	public String getSceneName() {
		return master.name;
	}
}
