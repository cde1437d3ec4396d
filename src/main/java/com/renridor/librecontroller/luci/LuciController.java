package com.renridor.librecontroller.luci;

import com.renridor.librecontroller.lssdp.DdmsNode;

/**
 * Sends LUCI messages and tunnel packets to a node; the node's own connections write them.
 */
public class LuciController {

	public static void send(LuciMessage message, DdmsNode node) {
		node.send(message);
	}

	public static void sendTunnel(byte[][] packets, DdmsNode node) {
		for (byte[] packet : packets) {
			node.sendTunnel(packet);
		}
	}
}
