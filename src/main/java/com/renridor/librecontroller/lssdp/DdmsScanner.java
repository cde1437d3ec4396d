/*
 * A singleton that sends search requests from one multicast socket and turns the datagrams
 * arriving on that socket into DdmsNode objects keyed by sender address. createSockets must run
 * before startScan, since search and receive both use the socket it opens. Each announcement for
 * SEARCH_TARGET refreshes the node's lastSeen, merges its fields, starts its LUCI connection and
 * posts Added or Updated; a byebye posts Removed, and each search round first posts Timeout for
 * nodes silent longer than TIMEOUT_MS. Nodes are never taken out of the map.
 */
package com.renridor.librecontroller.lssdp;

import android.util.Log;

import com.renridor.librecontroller.event.DdmsNodeEvent;
import com.renridor.librecontroller.luci.LuciDefines;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Discovery of devices on the LAN: a search over UDP, answered by each device with its fields, and
 * announcements (alive, byebye) from the devices. One node per address, kept and updated in place.
 */
public enum DdmsScanner {
	INSTANCE;
	private static final String TAG = "DdmsScanner";

	public static final String GROUP = "239.255.255.250";
	public static final int PORT = 1800;
	public static final String SEARCH_TARGET = "urn:renridor:ddms:1";
	/** Setting: comma-separated hosts to search instead of the multicast group */
	public static final String TARGETS_PROPERTY = "com.renridor.ddms.targets";
	/**
	 * At SEARCH_INTERVAL_MS of 10000, a device is timed out after going unheard for about three
	 * search rounds.
	 */
	static final long TIMEOUT_MS = 30000;
	private static final long SEARCH_INTERVAL_MS = 10000;

	public static Map<String, Boolean> GAPLESS_ENABLED_MAP = new ConcurrentHashMap<>();
	public String IP_ADDRESS;

	private final Map<String, DdmsNode> nodes = new ConcurrentHashMap<>();
	private MulticastSocket socket;
	private ScheduledExecutorService searches;

	/**
	 * Opens the socket that searches and hears the answers; nothing is sent yet.
	 */
	public synchronized void createSockets() {
		try {
			// Not bound to a chosen port and not joined to any group, so it hears datagrams sent
			// to its own port, such as replies to its searches.
			socket = new MulticastSocket();
			Thread receiver = new Thread(this::receive, TAG);
			receiver.setDaemon(true);
			receiver.start();
		} catch (IOException e) {
			Log.e(TAG, "createSockets failed", e);
		}
	}

	/**
	 * Searches now and then every SEARCH_INTERVAL_MS until dispose().
	 */
	public synchronized void startScan() {
		// A second call while searches run adds no second schedule.
		if (searches != null) {
			return;
		}
		searches = Executors.newSingleThreadScheduledExecutor();
		// An initial delay of 0 searches at once; the fixed delay counts from the end of one
		// search to the start of the next.
		searches.scheduleWithFixedDelay(this::search, 0, SEARCH_INTERVAL_MS, TimeUnit.MILLISECONDS);
	}

	public synchronized void startRescan() {
		if (searches == null) {
			startScan();
		} else {
			// Runs on the same single thread, so it never overlaps a scheduled search.
			searches.execute(this::search);
		}
	}

	/**
	 * Stops searching and closes the nodes' connections. The nodes stay, and each one that answers
	 * the next scan is posted as Added again and connected anew.
	 */
	public synchronized void dispose() {
		if (searches != null) {
			// The socket and its receiver thread stay open, so startScan can resume without
			// createSockets.
			searches.shutdownNow();
			searches = null;
		}
		for (DdmsNode node : nodes.values()) {
			// Cleared so the next answer from this device posts Added.
			node.listed = false;
			node.disconnect();
		}
	}

	public DdmsNode getNode(String address) {
		return nodes.get(address);
	}

	public List<DdmsNode> getAllNodes(boolean includeTimedOut) {
		List<DdmsNode> list = new ArrayList<>();
		for (DdmsNode node : nodes.values()) {
			if (includeTimedOut || !node.isTimeout()) {
				list.add(node);
			}
		}
		return list;
	}

	public List<DdmsNode> getSlaveNodes(DdmsNode master) {
		List<DdmsNode> list = new ArrayList<>();
		for (DdmsNode node : getAllNodes(false)) {
			if (node != master && node.ddmsState == LuciDefines.DdmsState.SLAVE
					&& node.getDdmsId().equals(master.getDdmsId())) {
				list.add(node);
			}
		}
		return list;
	}

	private void search() {
		for (DdmsNode node : nodes.values()) {
			// Posted once per silence; an announcement clears timeoutPosted.
			if (node.isTimeout() && !node.timeoutPosted) {
				node.timeoutPosted = true;
				DdmsNode.post(new DdmsNodeEvent(DdmsNodeEvent.Type.Timeout, node));
			}
		}
		// Without the property, the search goes to the multicast group; a list of two hosts sends
		// two unicast searches.
		String targets = System.getProperty(TARGETS_PROPERTY, GROUP);
		for (String target : targets.split(",")) {
			String host = target.trim();
			byte[] text = ("M-SEARCH * HTTP/1.1\r\nHOST: " + host + ":" + PORT + "\r\nMAN: \"ssdp:discover\"\r\nST: "
					+ SEARCH_TARGET + "\r\n\r\n").getBytes();
			try {
				socket.send(new DatagramPacket(text, text.length, InetAddress.getByName(host), PORT));
			} catch (IOException e) {
				Log.w(TAG, "search at " + host + " failed: " + e);
			}
		}
	}

	private void receive() {
		// A datagram longer than 2048 bytes is cut off; the buffer is reused, so the text is
		// copied out before the next receive.
		byte[] buffer = new byte[2048];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				Log.w(TAG, "receive failed: " + e);
				// Any receive error ends this thread for good.
				return;
			}
			String text = new String(packet.getData(), 0, packet.getLength());
			try {
				onAnnouncement(packet.getAddress().getHostAddress(), text);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "announcement not understood: " + text);
			}
		}
	}

	/**
	 * A search answer or a device's NOTIFY: fields are "NAME: value" lines, as in SSDP.
	 */
	private void onAnnouncement(String address, String text) {
		Map<String, String> fields = new HashMap<>();
		for (String line : text.split("\r\n")) {
			int colon = line.indexOf(':');
			// colon > 0 skips lines without a field name, such as "HTTP/1.1 200 OK"; names are
			// split at the first colon and upper-cased, so "usn: x" is stored as USN.
			if (colon > 0) {
				fields.put(line.substring(0, colon).trim().toUpperCase(Locale.US), line.substring(colon + 1).trim());
			}
		}
		// A NOTIFY carries NT and a search reply carries ST; anything for another target is
		// ignored.
		if (!SEARCH_TARGET.equals(fields.containsKey("NT") ? fields.get("NT") : fields.get("ST"))) {
			return;
		}
		DdmsNode node = nodes.get(address);
		if ("ssdp:byebye".equals(fields.get("NTS"))) {
			// A byebye from an unknown address creates no node.
			if (node != null) {
				// lastSeen 0 makes isTimeout true at once, and timeoutPosted stops a later Timeout
				// for the same silence.
				node.lastSeen = 0;
				node.timeoutPosted = true;
				DdmsNode.post(new DdmsNodeEvent(DdmsNodeEvent.Type.Removed, node));
			}
			return;
		}
		if (node == null) {
			node = new DdmsNode(address);
			nodes.put(address, node);
		}
		boolean added = !node.listed;
		// update always runs, being left of ||. isTimeout is checked before lastSeen is refreshed,
		// so a device heard again after silence or a byebye is posted as Updated even with the
		// same fields, or as Added if it is no longer listed.
		boolean changed = node.update(fields) || node.isTimeout();
		node.listed = true;
		node.lastSeen = System.currentTimeMillis();
		node.timeoutPosted = false;
		// Called on every announcement; Link.open ignores it while a connection is open or
		// opening, so this reconnects after a drop.
		node.connectLuci();
		// A first answer posts Added; the same fields heard again within the timeout post nothing.
		if (added || changed) {
			DdmsNode.post(new DdmsNodeEvent(added ? DdmsNodeEvent.Type.Added : DdmsNodeEvent.Type.Updated, node));
		}
	}
}
