package stubs.device;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Stand-in, not product code: one simulated device on its own loopback address. It answers
 * discovery on UDP (DdmsScanner.PORT), LUCI on TCP (LuciDefines.LUCI_PORT) and the tunnel on TCP
 * 50006, each from its DeviceState; it announces changes to the apps that searched for it and
 * says goodbye when it reboots.
 */
public class StandInDevice implements DeviceState.Output {
	static final int TUNNEL_PORT = 50006;
	private static final long REBOOT_MS = 3000;

	public final DeviceState state;
	private final DeviceTunnel tunnel;
	private final InetAddress address;
	private final List<Connection> luciClients = new CopyOnWriteArrayList<>();
	private final List<Connection> tunnelClients = new CopyOnWriteArrayList<>();
	/** Apps that searched: they hear the announcements */
	private final Set<SocketAddress> searchers;
	private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(runnable -> {
		Thread thread = new Thread(runnable, "stand-in clock");
		thread.setDaemon(true);
		return thread;
	});
	private DatagramSocket discovery;
	private ServerSocket luciServer, tunnelServer;
	private volatile boolean rebooting;

	StandInDevice(String ip, String name, String model, String wlanMac, String[] inputs, String[] aliases,
			String[] usbFiles, Set<SocketAddress> searchers) throws IOException {
		this.searchers = searchers;
		address = InetAddress.getByName(ip);
		state = new DeviceState(this, ip, name, model, wlanMac, inputs, aliases, usbFiles);
		tunnel = new DeviceTunnel(state);
	}

	void start() throws IOException {
		discovery = new DatagramSocket(new InetSocketAddress(address, DdmsScanner.PORT));
		luciServer = new ServerSocket(LuciDefines.LUCI_PORT, 10, address);
		tunnelServer = new ServerSocket(TUNNEL_PORT, 10, address);
		daemon(this::answerSearches, "discovery");
		daemon(() -> accept(luciServer, luciClients, false), "LUCI");
		daemon(() -> accept(tunnelServer, tunnelClients, true), "tunnel");
		clock.scheduleAtFixedRate(state::tick, 1, 1, TimeUnit.SECONDS);
	}

	void stop() {
		clock.shutdownNow();
		for (Closeable closeable : new Closeable[]{discovery, luciServer, tunnelServer}) {
			close(closeable);
		}
		dropClients();
	}

	private void daemon(Runnable task, String what) {
		Thread thread = new Thread(task, "stand-in " + what + " " + state.ip);
		thread.setDaemon(true);
		thread.start();
	}

	private static void close(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException ignored) {
		}
	}

	// ---- discovery ----

	private void answerSearches() {
		byte[] buffer = new byte[2048];
		while (!discovery.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				discovery.receive(packet);
			} catch (IOException e) {
				return;
			}
			String text = new String(packet.getData(), 0, packet.getLength());
			if (!rebooting && text.startsWith("M-SEARCH") && text.contains(DdmsScanner.SEARCH_TARGET)) {
				searchers.add(packet.getSocketAddress());
				send("HTTP/1.1 200 OK\r\nST: " + DdmsScanner.SEARCH_TARGET + "\r\n", packet.getSocketAddress());
			}
		}
	}

	/** The fields DdmsNode takes, from the device's state as it is now */
	private void send(String firstLines, SocketAddress to) {
		String text;
		synchronized (state) {
			text = firstLines + "CACHE-CONTROL: max-age=30\r\nUSN: " + state.usn + "\r\nX-DDMS-NAME: " + state.name
					+ "\r\nX-DDMS-MODEL: " + state.model + "\r\nX-DDMS-STATE: " + state.ddmsState
					+ "\r\nX-DDMS-ID: " + state.ddmsId + "\r\nX-DDMS-SSID: " + state.ssid
					+ "\r\nX-DDMS-WLANMAC: " + state.wlanMac + "\r\n\r\n";
		}
		byte[] bytes = text.getBytes();
		try {
			discovery.send(new DatagramPacket(bytes, bytes.length, to));
		} catch (IOException e) {
			searchers.remove(to);
		}
	}

	private void notify(String nts) {
		for (SocketAddress searcher : searchers) {
			send("NOTIFY * HTTP/1.1\r\nNT: " + DdmsScanner.SEARCH_TARGET + "\r\nNTS: " + nts + "\r\n", searcher);
		}
	}

	@Override
	public void announce() {
		notify("ssdp:alive");
	}

	// ---- connections ----

	private void accept(ServerSocket server, List<Connection> clients, boolean isTunnel) {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				if (rebooting) {
					socket.close();
					continue;
				}
				Connection connection = new Connection(socket);
				clients.add(connection);
				daemon(() -> connection.serve(clients, isTunnel), isTunnel ? "tunnel client" : "LUCI client");
			} catch (IOException e) {
				return;
			}
		}
	}

	@Override
	public void luci(LuciMessage message) {
		for (Connection client : luciClients) {
			client.write(message.toByteArray());
		}
	}

	/** A tunnel setting's first value byte, by its GET opcode (CommandValue's second byte) */
	public int setting(int getOpcode) {
		return tunnel.value(getOpcode);
	}

	/** True from a reboot's goodbye until the device is back */
	public boolean isRebooting() {
		return rebooting;
	}

	/** Makes the device another model, as its owner would swap it for one (the apps hear it announced) */
	public void setModel(String model) {
		synchronized (state) {
			state.model = model;
		}
		announce();
	}

	/** An input's tunnel setting, by its GET opcode and the input's index */
	public int inputSetting(int getOpcode, int index) {
		synchronized (state) {
			return tunnel.inputValue(getOpcode, index);
		}
	}

	/** All of a tunnel setting's value bytes, by its GET opcode */
	public byte[] settingBytes(int getOpcode) {
		synchronized (state) {
			return tunnel.setting(getOpcode);
		}
	}

	/** The items (their JSON text) of a playlist stored on the device, by its name; empty for none */
	public List<String> playlist(String name) {
		return tunnel.playlist(name);
	}

	@Override
	public void tunnel(byte[] packet) {
		for (Connection client : tunnelClients) {
			client.write(packet);
		}
	}

	@Override
	public void later(long millis, Runnable task) {
		clock.schedule(task, millis, TimeUnit.MILLISECONDS);
	}

	/** Goodbye, every connection dropped, and back after a few seconds */
	@Override
	public void reboot() {
		rebooting = true;
		notify("ssdp:byebye");
		later(0, this::dropClients);
		later(REBOOT_MS, () -> {
			rebooting = false;
			announce();
		});
	}

	private void dropClients() {
		for (Connection client : luciClients) {
			close(client.socket);
		}
		for (Connection client : tunnelClients) {
			close(client.socket);
		}
	}

	private class Connection {
		final Socket socket;

		Connection(Socket socket) {
			this.socket = socket;
		}

		synchronized void write(byte[] bytes) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(bytes);
				out.flush();
			} catch (IOException e) {
				close(socket);
			}
		}

		/** Reads whole messages, framed as LuciMessage or TunnelMessage says, until the app goes */
		void serve(List<Connection> clients, boolean isTunnel) {
			Consumer<LuciMessage> luciReply = message -> write(message.toByteArray());
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				if (!isTunnel) {
					state.greet(luciReply);
				}
				while (true) {
					byte[] raw = DdmsNode.readFrame(in, isTunnel);
					try {
						if (isTunnel) {
							tunnel.onPacket(raw, this::write);
						} else {
							state.onLuci(new LuciMessage(raw), luciReply);
						}
					} catch (Exception e) {
						System.err.println("stand-in " + state.ip + ": request not understood: " + e);
					}
				}
			} catch (IOException e) {
				clients.remove(this);
				close(socket);
			}
		}
	}
}
