package com.renridor.primarelinkhd.activity.main.playlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.dlnalib.dms.model.MetadataJsonHelper;
import com.renridor.primarelinkhd.api.ApiMetadataJsonHelper;
import com.renridor.primarelinkhd.data.XModemUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the playlist jobs rest on: the XModem frames a device playlist item travels in, and an item's JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaylistRulesTest {

	@Test
	public void xModemFrameCarriesItsSliceNumberAndCrc() {
		byte[] slice = "{\"title\":\"Aurora\"}".getBytes(StandardCharsets.UTF_8);
		byte[] frame = XModemUtils.getModemData(slice, (byte) 2);
		// 133 bytes hold 3 header bytes, a 128-byte payload and 2 CRC bytes at positions 131 and
		// 132.
		assertEquals(133, frame.length);
		assertEquals(0x01, frame[0]);
		assertEquals(2, XModemUtils.getPacketNo(frame));
		// The third byte is the slice number's complement: 0xFF minus 2 is 0xFD.
		assertEquals((byte) 0xFD, frame[2]);
		byte[] payload = XModemUtils.getPayload(frame);
		// An 18-byte slice is padded with 0x1A from its end up to 128 bytes.
		assertEquals(0x1A, payload[slice.length]);
		int crc = XModemUtils.CRC_XModem(payload);
		// The CRC is computed over the padded payload and stored high byte first.
		assertEquals((byte) (crc >> 8), frame[131]);
		assertEquals((byte) crc, frame[132]);
		// the padding marks the last frame of an item, and is cut off again
		assertTrue(XModemUtils.checkEnd(payload));
		assertArrayEquals(slice, XModemUtils.getValidData(payload));
		byte[] full = new byte[128];
		Arrays.fill(full, (byte) 'a');
		// A full 128-byte slice leaves no room for padding, so checkEnd reports that more frames
		// follow.
		assertFalse(XModemUtils.checkEnd(XModemUtils.getPayload(XModemUtils.getModemData(full, (byte) 1))));
		// CRC-16/XMODEM's check value
		assertEquals(0x31C3, XModemUtils.CRC_XModem("123456789".getBytes(StandardCharsets.US_ASCII)));
	}

	@Test
	public void playlistItemJsonKeepsTheTrackOnTheDeviceAndInTheCloud() throws Exception {
		DIDLPlayable track = new DIDLPlayable();
		track.title = "Aurora";
		track.artist = "Ada Lake";
		track.resourceURLString = "http://127.0.0.50:8080/media/track0-1.wav";
		track.durationSeconds = 3;
		track.sampleFrequency = 8000;

		// The JSON is rebuilt from its string form, so the check runs on what is actually sent,
		// and the index passed in is written as playlistIndex.
		JSONObject json = new JSONObject(MetadataJsonHelper.getMetadata(track, 4).toString());
		assertEquals(4, json.getInt("playlistIndex"));
		DIDLPlayable stored = MetadataJsonHelper.getPlayable(json);
		assertTrue(stored.sameAs(track));
		assertEquals("Ada Lake", stored.artist);
		assertEquals(8000, stored.sampleFrequency);
		// an item without a resource to play is dropped
		json.remove("resourceURLString");
		assertNull(MetadataJsonHelper.getPlayable(json));

		// The cloud format goes through getTrackInfo and back, and still matches the track by
		// sameAs, title and duration.
		DIDLPlayable cloud = ApiMetadataJsonHelper.getPlayable(ApiMetadataJsonHelper.getTrackInfo(track, 4));
		assertTrue(cloud.sameAs(track));
		assertEquals("Aurora", cloud.title);
		assertEquals(3, cloud.durationSeconds);
	}
}
