package com.renridor.librecontroller.event;

import com.renridor.librecontroller.lssdp.DdmsNode;

/**
 * Discovery news about a node: first heard, changed, said goodbye, or not heard for too long.
 */
public class DdmsNodeEvent {
	public enum Type {
		Added, Updated, Removed, Timeout
	}

	public final Type type;
	public final DdmsNode node;

	public DdmsNodeEvent(Type type, DdmsNode node) {
		this.type = type;
		this.node = node;
	}
}
