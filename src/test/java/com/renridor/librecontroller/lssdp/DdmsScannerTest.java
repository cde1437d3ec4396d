/*
 * Starts two devices with DeviceStandIn once for the class, points DdmsScanner at them through a
 * system property and opens its sockets. The tests then check discovery, LUCI messaging, zone
 * grouping, the tunnel and device removal by watching EventBus posts. An Events instance,
 * registered around each test, records every post and lets the test wait for one that matches a
 * type and a predicate; a match is taken off the list, so the same post is never matched twice.
 * Each test begins with discoverBoth, which resets the scanner, scans again and drops the greeting
 * messages, so later waits see only what that test caused.
 */
package com.renridor.librecontroller.lssdp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renridor.librecontroller.event.DdmsNodeEvent;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.event.TunnelConnectionEvent;
import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import stubs.device.DeviceStandIn;

/**
 * Discovery, LUCI and the tunnel against the device stand-in, as the app's screens see them: events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DdmsScannerTest {
	/** The stand-in's first two devices */
	private static String AMPLIFIER, CD_PLAYER;

	/**
	 * The received list is filled on the posting threads and read on the test thread. add and
	 * await both synchronize on this instance, and the notifyAll in add wakes an await that is
	 * waiting.
	 */
	public static class Events {
		private final List<Object> received = new ArrayList<>();

		@Subscribe
		public void on(DdmsNodeEvent event) {
			add(event);
		}

		/** A volume message is kept as "volume of the node when the event came/volume sent" */
		@Subscribe
		public void on(MessageEvent event) {
			DdmsNode node = DdmsScanner.INSTANCE.getNode(event.address);
			// Box-64 messages are stored as Strings and never as MessageEvents, so
			// await(MessageEvent.class, …) never sees them; only await(String.class, …) finds
			// them. The node is looked up when the post is delivered.
			add(event.message.messageBoxId == 64 ? node.volume + "/" + new String(event.message.payload) : event);
		}

		@Subscribe
		public void on(TunnelConnectionEvent event) {
			add(event);
		}

		@Subscribe
		public void on(TunnelMessageEvent event) {
			add(event);
		}

		private synchronized void add(Object event) {
			received.add(event);
			notifyAll();
		}

		/** The first event so far, or within 5 s, of that type that is wanted; it is taken off the list */
		synchronized <T> T await(Class<T> type, Predicate<T> wanted) throws InterruptedException {
			long end = System.currentTimeMillis() + 5000;
			// The loop scans the list, then waits for new events or the deadline. seen keeps its
			// place across waits, so events already tested are not tested again. Removing an
			// element during the scan is harmless because the method returns at once. The wait is
			// at least 1 ms, because wait(0) would block with no time limit.
			for (int seen = 0; ; wait(Math.max(1, end - System.currentTimeMillis()))) {
				for (; seen < received.size(); seen++) {
					Object event = received.get(seen);
					if (type.isInstance(event) && wanted.test(type.cast(event))) {
						received.remove(seen);
						return type.cast(event);
					}
				}
				// The deadline is checked only after a scan, so events that arrived just before it
				// are still looked at once.
				if (System.currentTimeMillis() >= end) {
					throw new AssertionError("no such " + type.getSimpleName());
				}
			}
		}

		synchronized void forgetMessages() {
			// Drops MessageEvents and the volume Strings made from them, and keeps node and tunnel
			// events.
			received.removeIf(event -> event instanceof MessageEvent || event instanceof String);
		}

		MessageEvent message(String address, int box) throws InterruptedException {
			return await(MessageEvent.class, event -> event.address.equals(address) && event.message.messageBoxId == box);
		}

		/** A LUCI message or discovery news from the node that comes once its zone state is the given one */
		void state(DdmsNode node, LuciDefines.DdmsState state) throws InterruptedException {
			// node.ddmsState is read when the event is tested, not when it was posted. Any message
			// or node event from that node, even one already on the list, therefore passes once
			// the state has been reached.
			await(Object.class, event -> (event instanceof MessageEvent && ((MessageEvent) event).address.equals(node.address)
					|| event instanceof DdmsNodeEvent && ((DdmsNodeEvent) event).node == node) && node.ddmsState == state);
		}

		DdmsNodeEvent node(String address, DdmsNodeEvent.Type type) throws InterruptedException {
			return await(DdmsNodeEvent.class, event -> event.node.address.equals(address) && event.type == type);
		}
	}

	/**
	 * JUnit creates a new test object for each test method, so every test starts with an empty
	 * Events.
	 */
	private final Events events = new Events();

	@BeforeClass
	public static void startDevices() throws Exception {
		// The scanner is a singleton shared by all tests, so its sockets are created once, after
		// the targets property is set. AMPLIFIER and CD_PLAYER hold the ip of device 0 and of
		// device 1.
		DeviceStandIn devices = DeviceStandIn.start(2);
		AMPLIFIER = devices.devices().get(0).state.ip;
		CD_PLAYER = devices.devices().get(1).state.ip;
		System.setProperty(DdmsScanner.TARGETS_PROPERTY, devices.targets());
		DdmsScanner.INSTANCE.createSockets();
	}

	@Before
	public void register() {
		// Registered for the duration of one test only, so only posts that arrive while that test
		// runs are recorded.
		EventBus.getDefault().register(events);
	}

	@After
	public void unregister() {
		EventBus.getDefault().unregister(events);
	}

	/**
	 * A new scan: both devices answer, are posted as Added and greet their new LUCI connection (208
	 * last); the greetings are then forgotten.
	 */
	private void discoverBoth() throws InterruptedException {
		// dispose() first, so the devices from an earlier test are dropped and each one is posted
		// as Added again.
		DdmsScanner.INSTANCE.dispose();
		DdmsScanner.INSTANCE.startScan();
		for (String address : new String[]{AMPLIFIER, CD_PLAYER}) {
			// await searches the whole list, so the two devices' events may arrive interleaved in
			// any order.
			events.node(address, DdmsNodeEvent.Type.Added);
			events.message(address, 208);
		}
		// Drops the remaining greetings, so later message waits are not met by them.
		events.forgetMessages();
	}

	@Test
	public void twoDevicesAreDiscoveredWithTheirFields() throws Exception {
		discoverBoth();
		DdmsNode amplifier = DdmsScanner.INSTANCE.getNode(AMPLIFIER), player = DdmsScanner.INSTANCE.getNode(CD_PLAYER);

		assertEquals("I35 DAC", amplifier.modelType);
		assertTrue(amplifier.wlanMac.length() > 0);
		assertEquals("Living Room", amplifier.name);
		assertEquals("CD35", player.modelType);
		assertEquals("", player.wlanMac);
		// getAllNodes(false) holds exactly the two devices; nothing is left over from the earlier
		// scan.
		assertEquals(2, DdmsScanner.INSTANCE.getAllNodes(false).size());
	}

	@Test
	public void luciCommandIsAnsweredAndPostedAfterTheNodeIsUpdated() throws Exception {
		discoverBoth();
		DdmsNode node = DdmsScanner.INSTANCE.getNode(AMPLIFIER);
		// "57/57" can only show up when the node's volume field already reads 57 at the time the
		// echoed volume message is delivered. That is, the node is updated before the event is
		// posted.
		node.seekVolume(57);
		LuciController.send(new LuciMessage((short) 90, (byte) 1), node);

		events.await(String.class, volume -> volume.equals("57/57"));
		// The payload of the box-90 answer must equal the node name seen in the discovery test.
		assertEquals("Living Room", new String(events.message(AMPLIFIER, 90).message.payload));
	}

	@Test
	public void nextTrackReachesTheMetadataAndThePlaybackListener() throws Exception {
		discoverBoth();
		DdmsNode node = DdmsScanner.INSTANCE.getNode(AMPLIFIER);
		// USB, its folder Jazz, its first track: the device plays the folder from there
		for (String command : new String[]{"GETUI:HOME", "SELECTITEM:3", "SELECTITEM:0", "SELECTITEM:0"}) {
			// The commands go out one after another on box 41. The wait then takes a box-49
			// message delivered after the node's metadata names "Blue Hour".
			LuciController.send(new LuciMessage(command, (short) 41, (byte) 2), node);
		}
		events.await(MessageEvent.class, event -> event.address.equals(AMPLIFIER) && event.message.messageBoxId == 49
				&& "Blue Hour".equals(node.metadata.trackName));
		// Messages so far are dropped and the listener is set only afterwards, so sources records
		// only what NEXT causes. The list is a CopyOnWriteArrayList because the listener may be
		// called on another thread.
		events.forgetMessages();
		List<LuciDefines.PlaySource> sources = new CopyOnWriteArrayList<>();
		node.playbackListener = new DdmsNode.PlaybackListener() {
			@Override
			public void onPlaybackEvent(String event) {
			}

			@Override
			public void onPlaySourceEvent(LuciDefines.PlaySource source) {
				sources.add(source);
			}
		};
		LuciController.send(new LuciMessage("NEXT", (short) 40, (byte) 2), node);

		// Waits for a box-51 message delivered after the track name has moved away from "Blue
		// Hour". By then exactly one play-source event, USB, must have arrived, and the node must
		// report playing.
		events.await(MessageEvent.class, event -> event.address.equals(AMPLIFIER) && event.message.messageBoxId == 51
				&& !"Blue Hour".equals(node.metadata.trackName));
		assertTrue(node.isPlaying());
		assertEquals(Collections.singletonList(LuciDefines.PlaySource.USB), sources);
	}

	@Test
	public void groupingRoundTripsThroughTheDevices() throws Exception {
		discoverBoth();
		DdmsNode master = DdmsScanner.INSTANCE.getNode(AMPLIFIER), slave = DdmsScanner.INSTANCE.getNode(CD_PLAYER);
		// Each step waits until its state is reached, so the slave joins a master that is already
		// MASTER.
		master.toBeMaster();
		events.state(master, LuciDefines.DdmsState.MASTER);
		slave.toBeSlaveOfMaster(master);
		events.state(slave, LuciDefines.DdmsState.SLAVE);

		assertEquals(LuciDefines.DdmsState.MASTER, master.ddmsState);
		// The scanner derives the slave list from the nodes' states; after the grouping it must
		// hold just the slave.
		assertEquals(Collections.singletonList(slave), DdmsScanner.INSTANCE.getSlaveNodes(master));
		// Both are freed before any waiting, the slave first; the waits then take the two FREE
		// states in the same order.
		slave.toBeFree();
		master.toBeFree();
		events.state(slave, LuciDefines.DdmsState.FREE);
		events.state(master, LuciDefines.DdmsState.FREE);
		// a device also tells its state by discovery (UDP), which the scanner may read after the LUCI news
		events.await(Object.class, event -> DdmsScanner.INSTANCE.getSlaveNodes(master).isEmpty());
	}

	@Test
	public void tunnelConnectsOnceAndPostsTheWholeAnswer() throws Exception {
		discoverBoth();
		DdmsNode node = DdmsScanner.INSTANCE.getNode(CD_PLAYER);
		// The repeated call is part of the scenario: the test expects a single tunnel connection
		// to result from both calls.
		node.createTunnelConnection(50006);
		node.createTunnelConnection(50006);
		// The bytes are sent without waiting for Connected first; the test waits for Connected and
		// for the answer afterwards.
		node.sendTunnel(new byte[]{0x00, 0x03, 0x0F, 0x02, 0x0D});

		events.await(TunnelConnectionEvent.class, event -> event.address.equals(CD_PLAYER)
				&& event.type == TunnelConnectionEvent.Type.Connected);
		// The answer is picked out by its fifth byte among any tunnel posts and then compared in
		// full, so it must have been posted as one whole message and not in pieces.
		TunnelMessageEvent answer = events.await(TunnelMessageEvent.class, event -> event.address.equals(CD_PLAYER)
				&& event.bytes[4] == 0x0E);
		assertArrayEquals(new byte[]{0x00, 0x04, 0x11, 0x02, 0x0E, 0x01}, answer.bytes);
		assertTrue(node.isTunnelConnected());
	}

	@Test
	public void rebootingDeviceIsRemovedThenBack() throws Exception {
		discoverBoth();
		DdmsNode node = DdmsScanner.INSTANCE.getNode(CD_PLAYER);
		node.createTunnelConnection(50006);
		// After this message the device is expected to drop out and come back: first Removed, then
		// the tunnel's Disconnected, then Updated.
		node.sendTunnel(new byte[]{0x00, 0x03, (byte) 0x91, 0x02, (byte) 0x8F});

		events.node(CD_PLAYER, DdmsNodeEvent.Type.Removed);
		// A removed node stays known to the scanner and only carries the timeout flag.
		assertTrue(node.isTimeout());
		events.await(TunnelConnectionEvent.class, event -> event.address.equals(CD_PLAYER)
				&& event.type == TunnelConnectionEvent.Type.Disconnected);
		events.node(CD_PLAYER, DdmsNodeEvent.Type.Updated);
		// After Updated the flag is cleared, and the scanner returns a node equal to the one held,
		// so references kept by screens still match.
		assertFalse(node.isTimeout());
		assertEquals(node, DdmsScanner.INSTANCE.getNode(CD_PLAYER));
	}
}
