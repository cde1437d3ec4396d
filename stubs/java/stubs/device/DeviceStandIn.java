package stubs.device;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in, not product code: several simulated devices in one process, device n on loopback
 * address 127.0.0.(n + 1). The models alternate: a streaming amplifier that reports a WLAN MAC
 * (playlists in the cloud) and a CD player that reports none (playlists kept on the device).
 * Tests call start(); main() runs them until the process is stopped.
 */
public class DeviceStandIn {
	private static final String[] USB_FILES = {
			"/USB/Jazz/Blue Hour.flac", "/USB/Jazz/Late Train.flac", "/USB/Jazz/Night Walk.flac",
			"/USB/Piano/Etude 1.flac", "/USB/Piano/Etude 2.flac", "/USB/Piano/Etude 3.flac",
			"/USB/Piano/Etude 4.flac", "/USB/Piano/Etude 5.flac", "/USB/Piano/Etude 6.flac",
			"/USB/Field Recording.wav"};
	private static final String[] NAMES = {"Living Room", "Study", "Kitchen", "Bedroom", "Hall", "Office"};
	private static DeviceStandIn running;

	private final List<StandInDevice> devices = new CopyOnWriteArrayList<>();
	/** The apps that searched: every device announces itself and its changes to them */
	private final Set<SocketAddress> searchers = new CopyOnWriteArraySet<>();

	/** The first three bytes of the devices' addresses (-Dstubs.subnet, 127.0.0 by default), so that test runs of two work trees don't collide */
	public static final String SUBNET = System.getProperty("stubs.subnet", "127.0.0");

	/**
	 * Starts count devices once per process; later calls return the running ones.
	 */
	public static synchronized DeviceStandIn start(int count) throws IOException {
		if (running == null) {
			DeviceStandIn standIn = new DeviceStandIn();
			for (int n = 1; n <= count; n++) {
				standIn.add(NAMES[(n - 1) % NAMES.length]);
			}
			running = standIn;
		}
		return running;
	}

	/**
	 * One more device, on the next address and under the given name (a device just set up over
	 * Wi-Fi): it announces itself to the apps that searched for the others.
	 */
	public synchronized DeviceState add(String name) throws IOException {
		int n = devices.size() + 1;
		String ip = SUBNET + "." + (n + 1);
		StandInDevice device = n % 2 == 1
				? new StandInDevice(ip, name, "I35 DAC", "00:1b:2c:00:00:" + String.format("%02x", n + 1),
				new String[]{"A1", "A2", "D1", "D2", "D3", "Stream"},
				new String[]{"Turntable", "", "TV", "", "", "Stream"}, USB_FILES, searchers)
				: new StandInDevice(ip, name, "CD35", "",
				new String[]{"CD", "D1", "D2", "Stream"}, new String[]{"CD", "", "", "Stream"}, USB_FILES, searchers);
		device.start();
		devices.add(device);
		device.announce();
		return device.state;
	}

	public List<StandInDevice> devices() {
		return Collections.unmodifiableList(devices);
	}

	/** The state of the device at ip, or null */
	public DeviceState state(String ip) {
		for (StandInDevice device : devices) {
			if (device.state.ip.equals(ip)) {
				return device.state;
			}
		}
		return null;
	}

	/** The addresses, comma-separated, as the app's com.renridor.ddms.targets setting takes them */
	public String targets() {
		StringBuilder targets = new StringBuilder();
		for (StandInDevice device : devices) {
			targets.append(targets.length() == 0 ? "" : ",").append(device.state.ip);
		}
		return targets.toString();
	}

	public static void main(String[] args) throws Exception {
		DeviceStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 2);
		System.out.println("device stand-ins on " + standIn.targets() + "; stop with Ctrl-C");
		Thread.currentThread().join();
	}
}
