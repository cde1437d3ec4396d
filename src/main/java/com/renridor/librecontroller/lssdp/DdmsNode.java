/*
 * Holds one discovered device's state and its two TCP connections, LUCI and tunnel, each a Link
 * with a single-thread executor for connecting and writing, plus a reader thread for each open
 * socket. DdmsScanner creates the nodes, feeds discovery fields through update and calls
 * connectLuci and disconnect; the public methods are for the app. Received LUCI frames are applied
 * to the node's fields in onLuciMessage before they are posted, so a subscriber that reads the
 * node sees the new values; tunnel frames are posted as they are. Every event goes out as a sticky
 * EventBus post.
 */
package com.renridor.librecontroller.lssdp;

import android.util.Log;

import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.event.TunnelConnectionEvent;
import com.renridor.librecontroller.event.TunnelMessageEvent;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.librecontroller.model.TunnelMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A device found by discovery. It keeps one LUCI connection and one tunnel connection to the device;
 * what they receive updates this node first and then goes out as a sticky event.
 */
public class DdmsNode {
	private static final String TAG = "DdmsNode";
	/**
	 * Applies to each connect attempt; a failed attempt is not retried until open is called again.
	 */
	private static final int CONNECT_TIMEOUT_MS = 3000;

	public interface PlaybackListener {
		void onPlaybackEvent(String event);

		void onPlaySourceEvent(LuciDefines.PlaySource source);
	}

	public final String address;
	public String name = "";
	public String modelType = "";
	public String usn = "";
	public String wlanMac = "";
	public LuciDefines.DdmsState ddmsState = LuciDefines.DdmsState.FREE;
	public PlaybackMetadata metadata;
	public int volume;
	public int zoneVolume;
	public boolean isMute;
	/**
	 * Called on the LUCI reader thread.
	 */
	public PlaybackListener playbackListener;

	private String ddmsId = "";
	private String ddmsSsid = "";
	private boolean gaplessPlayBackAllowed;
	/** When discovery last heard the device; 0 after its goodbye */
	long lastSeen;
	/**
	 * Set once Timeout or Removed has been posted, so the scanner posts it only once; cleared when
	 * the device is heard again.
	 */
	boolean timeoutPosted;
	/** Posted as Added since the scan began */
	boolean listed;

	private final Link luci = new Link(false);
	/**
	 * The LUCI link always uses LUCI_PORT; the tunnel's port is given by the caller.
	 */
	private final Link tunnel = new Link(true);

	DdmsNode(String address) {
		this.address = address;
	}

	/**
	 * Takes the discovery fields; true when one of them changed.
	 */
	boolean update(Map<String, String> fields) {
		String state = fields.get("X-DDMS-STATE");
		// Snapshot of every field that update writes: toString covers address, name, modelType and
		// ddmsState, and the rest are appended. For example, ddmsId going from "" to "A1" makes
		// the strings differ, so update returns true.
		String before = toString() + ddmsId + ddmsSsid + usn + wlanMac;
		name = value(fields.get("X-DDMS-NAME"), name);
		modelType = value(fields.get("X-DDMS-MODEL"), modelType);
		usn = value(fields.get("USN"), usn);
		wlanMac = value(fields.get("X-DDMS-WLANMAC"), wlanMac);
		ddmsId = value(fields.get("X-DDMS-ID"), ddmsId);
		ddmsSsid = value(fields.get("X-DDMS-SSID"), ddmsSsid);
		// valueOf throws IllegalArgumentException on an unknown state text; the other fields have
		// already taken their new values by then, and the scanner's receive loop catches the
		// exception.
		ddmsState = state == null ? ddmsState : LuciDefines.DdmsState.valueOf(state);
		return !before.equals(toString() + ddmsId + ddmsSsid + usn + wlanMac);
	}

	private static String value(String given, String old) {
		return given == null ? old : given;
	}

	void connectLuci() {
		luci.open(LuciDefines.LUCI_PORT);
	}

	/**
	 * Closes both connections; a new scan that hears the device opens them again.
	 */
	void disconnect() {
		// close acts only on the link's current socket and returns at once on null; a reader
		// thread ends when its read fails on the closed socket.
		luci.close(luci.socket);
		tunnel.close(tunnel.socket);
	}

	public boolean isTimeout() {
		// With TIMEOUT_MS at 30000, a node last heard 31 s ago has timed out; lastSeen 0 after a
		// byebye makes this true at once.
		return System.currentTimeMillis() - lastSeen > DdmsScanner.TIMEOUT_MS;
	}

	public boolean isPlaying() {
		// metadata stays null until the first message 42 whose CMD ID is 3.
		return metadata != null && metadata.playState == LuciDefines.PlayState.Playing;
	}

	public String getDdmsId() {
		return ddmsId;
	}

	public void setDdmsSsid(String ddmsSsid) {
		this.ddmsSsid = ddmsSsid;
	}

	public void setmGaplessPlayBackAllowed(boolean allowed) {
		gaplessPlayBackAllowed = allowed;
	}

	public void send(LuciMessage message) {
		// Queued on the LUCI link's writer thread; if no connection is open when its turn comes,
		// it is dropped with a warning.
		luci.write(message.toByteArray());
	}

	public boolean isTunnelConnected() {
		// False while the connection is still being opened.
		return tunnel.socket != null;
	}

	/**
	 * Connects in the background; does nothing while a connection is open or being opened.
	 */
	public void createTunnelConnection(int port) {
		tunnel.open(port);
	}

	/**
	 * Written after a connection that is being opened; dropped when there is none.
	 */
	public void sendTunnel(byte[] packet) {
		tunnel.write(packet);
	}

	public void seekVolume(int volume) {
		// Type byte 2 is SET, per LuciDefines, with the value as decimal text: 35 is sent as "35".
		send(new LuciMessage(String.valueOf(volume), LuciDefines.MID_VOLUME, (byte) 2));
	}

	public void seekZoneVolume(int volume) {
		send(new LuciMessage(String.valueOf(volume), LuciDefines.MID_ZONE_VOLUME, (byte) 2));
	}

	public void toBeFree() {
		send(new LuciMessage(LuciDefines.DdmsState.FREE.name(), LuciDefines.MID_DDMS_STATE, (byte) 2));
	}

	public void toBeMaster() {
		send(new LuciMessage(LuciDefines.DdmsState.MASTER.name(), LuciDefines.MID_DDMS_STATE, (byte) 2));
	}

	public void toBeSlaveOfMaster(DdmsNode master) {
		// Uses the master's ddmsId and ddmsSsid as last taken from discovery or from its own
		// MID_DDMS_STATE notification.
		String payload = LuciDefines.DdmsState.SLAVE.name() + "," + master.ddmsId + "," + master.ddmsSsid;
		send(new LuciMessage(payload, LuciDefines.MID_DDMS_STATE, (byte) 2));
	}

	/**
	 * Applies a received LUCI message to this node, then posts it.
	 */
	private void onLuciMessage(LuciMessage message) {
		String payload = new String(message.payload);
		try {
			switch (message.messageBoxId) {
				case 42:
					JSONObject json = new JSONObject(payload);
					// Only CMD ID 3 touches metadata: the first one creates it, later ones update
					// it, and the album-art URL is rebuilt against this device's address each
					// time.
					if (json.getInt("CMD ID") == 3) {
						JSONObject contents = json.getJSONObject("Window CONTENTS");
						if (metadata == null) {
							metadata = new PlaybackMetadata(contents);
						} else {
							metadata.update(contents);
						}
						metadata.updateAlbumArtUrl(address);
					}
					break;
				case 49:
					if (metadata != null) {
						// The payload is in milliseconds and is kept as whole seconds: "125400"
						// becomes 125.
						metadata.elapsedSeconds = Integer.parseInt(payload) / 1000;
					}
					break;
				case 50:
					int index = Integer.parseInt(payload);
					// Negative indexes and indexes from Maximum's ordinal (27) up map to None; 2
					// maps to DMR. The listener hears the source even while metadata is null.
					LuciDefines.PlaySource source = index >= 0 && index < LuciDefines.PlaySource.Maximum.ordinal()
							? LuciDefines.PlaySource.values()[index] : LuciDefines.PlaySource.None;
					if (metadata != null) {
						metadata.playSource = source;
					}
					if (playbackListener != null) {
						playbackListener.onPlaySourceEvent(source);
					}
					break;
				case 51:
					int state = Integer.parseInt(payload);
					// Unlike the source, an out-of-range state is ignored, and it is only stored
					// once metadata exists.
					if (metadata != null && state >= 0 && state < LuciDefines.PlayState.values().length) {
						metadata.playState = LuciDefines.PlayState.values()[state];
					}
					break;
				case LuciDefines.MID_PLAYBACK_EVENT:
					if (playbackListener != null) {
						playbackListener.onPlaybackEvent(payload);
					}
					break;
				case LuciDefines.MID_VOLUME:
					volume = Integer.parseInt(payload);
					break;
				case LuciDefines.MID_ZONE_VOLUME:
					zoneVolume = Integer.parseInt(payload);
					break;
				case 90:
					name = payload;
					break;
				case LuciDefines.MID_DDMS_STATE:
					// "SLAVE,A1,net" sets SLAVE, A1 and net; a bare "FREE" keeps the previous id
					// and ssid.
					String[] fields = payload.split(",");
					ddmsState = LuciDefines.DdmsState.valueOf(fields[0]);
					ddmsId = fields.length > 1 ? fields[1] : ddmsId;
					ddmsSsid = fields.length > 2 ? fields[2] : ddmsSsid;
					break;
			}
		} catch (JSONException | IllegalArgumentException e) {
			Log.w(TAG, "message " + message.messageBoxId + " from " + address + " not understood: " + payload);
		}
		// Posted after the fields change so subscribers read the updated values; being sticky, it
		// also reaches a subscriber that registers later.
		post(new MessageEvent(address, message));
	}

	/**
	 * One whole tunnel packet or LUCI message from the stream, cut by its length field.
	 */
	public static byte[] readFrame(DataInputStream in, boolean isTunnel) throws IOException {
		byte[] header = new byte[isTunnel ? 2 : LuciMessage.HEADER_SIZE];
		in.readFully(header);
		// The length read from the header counts the whole frame, header included, so only the
		// remainder is read next. readFully throws EOFException if the stream ends mid-frame,
		// which the reader handles as a closed connection.
		byte[] raw = new byte[isTunnel ? TunnelMessage.parseMessageLength(header) : LuciMessage.parseMessageLength(header)];
		System.arraycopy(header, 0, raw, 0, header.length);
		in.readFully(raw, header.length, raw.length - header.length);
		return raw;
	}

	static void post(Object event) {
		EventBus.getDefault().postSticky(event);
	}

	@Override
	public String toString() {
		return "DdmsNode{" + address + ", " + name + ", " + modelType + ", " + ddmsState + "}";
	}

	/**
	 * One TCP connection to the device. Opening and writing run in order on one thread, so a write
	 * asked for while the connection opens goes out once it is open.
	 */
	private class Link {
		final boolean isTunnel;
		/**
		 * One daemon thread per link runs every open and write for that link in the order they
		 * were submitted.
		 */
		final ExecutorService writer = Executors.newSingleThreadExecutor(runnable -> {
			Thread thread = new Thread(runnable, TAG + " " + address);
			thread.setDaemon(true);
			return thread;
		});
		/**
		 * Set on the writer thread and read from the reader thread, close and isTunnelConnected.
		 */
		volatile Socket socket;
		boolean opening;

		Link(boolean isTunnel) {
			this.isTunnel = isTunnel;
		}

		synchronized void open(int port) {
			// The check and the flag share the link lock, so two calls cannot queue two connects.
			if (opening || socket != null) {
				return;
			}
			opening = true;
			writer.execute(() -> connect(port));
		}

		private void connect(int port) {
			Socket connection = new Socket();
			try {
				connection.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
				// Set before the reader starts and before any write queued behind this connect
				// runs, so those writes see it.
				socket = connection;
				// Each successful connection gets its own reader, holding its own socket
				// reference.
				Thread reader = new Thread(() -> read(connection), TAG + " reader " + address + ":" + port);
				reader.setDaemon(true);
				reader.start();
				if (isTunnel) {
					post(new TunnelConnectionEvent(address, TunnelConnectionEvent.Type.Connected));
				}
			} catch (IOException e) {
				Log.w(TAG, "connecting " + address + ":" + port + " failed: " + e);
				if (isTunnel) {
					post(new TunnelConnectionEvent(address, TunnelConnectionEvent.Type.Disconnected));
				}
			} finally {
				// Cleared on success and on failure, so a later open can try again.
				synchronized (this) {
					opening = false;
				}
			}
		}

		void write(byte[] bytes) {
			writer.execute(() -> {
				// Read once so a concurrent close cannot null it mid-write; a failed write closes
				// only this socket, and only if it is still current.
				Socket connection = socket;
				if (connection == null) {
					Log.w(TAG, "not connected to " + address + (isTunnel ? " tunnel" : " LUCI") + ", dropped");
					return;
				}
				try {
					OutputStream out = connection.getOutputStream();
					out.write(bytes);
					out.flush();
				} catch (IOException e) {
					close(connection);
				}
			});
		}

		private void read(Socket connection) {
			try {
				DataInputStream in = new DataInputStream(connection.getInputStream());
				while (true) {
					byte[] raw = readFrame(in, isTunnel);
					if (isTunnel) {
						post(new TunnelMessageEvent(address, raw));
					} else if (LuciMessage.isMessageBoxIdValid(LuciMessage.parseMessageBoxId(raw))) {
						onLuciMessage(new LuciMessage(raw));
					}
				}
			} catch (IOException e) {
				close(connection);
			}
		}

		private void close(Socket connection) {
			synchronized (this) {
				// The compare-and-clear under the lock makes close run once per socket: reader and
				// writer may both fail on it, but only the first clears it and posts Disconnected.
				if (connection == null || socket != connection) {
					return;
				}
				socket = null;
			}
			try {
				connection.close();
			} catch (IOException ignored) {
			}
			if (isTunnel) {
				post(new TunnelConnectionEvent(address, TunnelConnectionEvent.Type.Disconnected));
			}
		}
	}
}
