package com.renridor.librecontroller.lssdp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renridor.librecontroller.event.DdmsNodeEvent;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.event.TunnelConnectionEvent;
import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.librecontroller.luci.LuciController;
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

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import stubs.device.DeviceStandIn;

/**
 * Discovery, LUCI and the tunnel against the device stand-in, as the app's screens see them: events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DdmsScannerTest {
	private static final String AMPLIFIER = "127.0.0.2", CD_PLAYER = "127.0.0.3";

	public static class Events {
		final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

		@Subscribe
		public void on(DdmsNodeEvent event) {
			received.add(event);
		}

		/** A volume message is kept as "volume of the node when the event came/volume sent" */
		@Subscribe
		public void on(MessageEvent event) {
			DdmsNode node = DdmsScanner.INSTANCE.getNode(event.address);
			received.add(event.message.messageBoxId == 64 ? node.volume + "/" + new String(event.message.payload) : event);
		}

		@Subscribe
		public void on(TunnelConnectionEvent event) {
			received.add(event);
		}

		@Subscribe
		public void on(TunnelMessageEvent event) {
			received.add(event);
		}

		<T> T await(Class<T> type, Predicate<T> wanted) throws InterruptedException {
			long end = System.currentTimeMillis() + 5000;
			Object event;
			while ((event = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
				if (type.isInstance(event) && wanted.test(type.cast(event))) {
					return type.cast(event);
				}
			}
			throw new AssertionError("no such " + type.getSimpleName());
		}
	}

	private final Events events = new Events();

	@BeforeClass
	public static void startDevices() throws Exception {
		System.setProperty(DdmsScanner.TARGETS_PROPERTY, DeviceStandIn.start(2).targets());
		DdmsScanner.INSTANCE.createSockets();
	}

	@Before
	public void register() {
		EventBus.getDefault().register(events);
	}

	/** A new scan: every device that answers is posted as Added, with its connections opened anew */
	private DdmsNode discover(String address) throws InterruptedException {
		DdmsScanner.INSTANCE.dispose();
		DdmsScanner.INSTANCE.startScan();
		return events.await(DdmsNodeEvent.class, event -> event.node.address.equals(address)
				&& event.type == DdmsNodeEvent.Type.Added).node;
	}

	@After
	public void unregister() {
		EventBus.getDefault().unregister(events);
	}

	@Test
	public void twoDevicesAreDiscoveredWithTheirFields() throws Exception {
		DdmsScanner.INSTANCE.dispose();
		DdmsScanner.INSTANCE.startScan();
		Set<String> added = new HashSet<>();
		while (added.size() < 2) {
			added.add(events.await(DdmsNodeEvent.class, event -> event.type == DdmsNodeEvent.Type.Added).node.address);
		}
		DdmsNode amplifier = DdmsScanner.INSTANCE.getNode(AMPLIFIER), player = DdmsScanner.INSTANCE.getNode(CD_PLAYER);

		assertEquals(new HashSet<>(Arrays.asList(AMPLIFIER, CD_PLAYER)), added);
		assertEquals("I35 DAC", amplifier.modelType);
		assertTrue(amplifier.wlanMac.length() > 0);
		assertEquals("CD35", player.modelType);
		assertEquals("", player.wlanMac);
		assertEquals(2, DdmsScanner.INSTANCE.getAllNodes(false).size());
	}

	@Test
	public void luciCommandIsAnsweredAndPostedAfterTheNodeIsUpdated() throws Exception {
		DdmsNode node = discover(AMPLIFIER);
		node.seekVolume(57);
		LuciController.send(new LuciMessage((short) 90, (byte) 1), node);

		events.await(String.class, volume -> volume.equals("57/57"));
		MessageEvent name = events.await(MessageEvent.class, event -> event.address.equals(AMPLIFIER)
				&& event.message.messageBoxId == 90);
		assertEquals("Living Room", new String(name.message.payload));
	}

	@Test
	public void tunnelConnectsOnceAndPostsTheWholeAnswer() throws Exception {
		DdmsNode node = discover(CD_PLAYER);
		node.createTunnelConnection(50006);
		node.createTunnelConnection(50006);
		node.sendTunnel(new byte[]{0x00, 0x03, 0x0F, 0x02, 0x0D});

		events.await(TunnelConnectionEvent.class, event -> event.address.equals(CD_PLAYER)
				&& event.type == TunnelConnectionEvent.Type.Connected);
		TunnelMessageEvent answer = events.await(TunnelMessageEvent.class, event -> event.address.equals(CD_PLAYER));
		assertArrayEquals(new byte[]{0x00, 0x04, 0x11, 0x02, 0x0E, 0x01}, answer.bytes);
		assertTrue(node.isTunnelConnected());
	}
}
