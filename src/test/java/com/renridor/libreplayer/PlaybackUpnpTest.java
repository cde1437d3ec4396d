package com.renridor.libreplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renridor.dlnalib.HsUpnpServiceConfiguration;
import com.renridor.dlnalib.dms.model.DIDLPlayable;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.playbacklib.IPlayable;
import com.renridor.primarelinkhd.service.UpnpService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import stubs.device.DeviceState;
import stubs.upnp.UpnpStandIns;

/**
 * Playing tracks on a device: the UPnP service finds the renderer on the device's address,
 * and PlaybackModel's play path (Stop, SetAVTransportURI, Play, then SetNextAVTransportURI) reaches
 * it, so that the device plays the first track from DMR and has the second queued.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackUpnpTest {
    @Test
    public void playContentReachesTheDevicesRenderer() throws Exception {
        UpnpStandIns standIns = UpnpStandIns.start(2);
        String address = standIns.devices.devices().get(0).state.ip;
        // Both properties are set before the scanner's sockets are made and before the service is
        // created.
        System.setProperty(DdmsScanner.TARGETS_PROPERTY, standIns.devices.targets());
        System.setProperty(HsUpnpServiceConfiguration.LOOPBACK_PROPERTY, "true");
        DdmsScanner.INSTANCE.createSockets();
        DdmsScanner.INSTANCE.startScan();
        ServiceController<UpnpService> service = Robolectric.buildService(UpnpService.class).create();
        try {
            // Both must be ready: the node comes from the DDMS scan, and the renderer is the one
            // the UPnP service found on the same address.
            await(() -> DdmsScanner.INSTANCE.getNode(address) != null && PlaybackManager.INSTANCE.getRenderer(address) != null);
            DdmsNode node = DdmsScanner.INSTANCE.getNode(address);
            // Selects this node before playContent, so the tracks go to this device.
            PlaybackManager.INSTANCE.didSelectDdmsNode(node);

            List<IPlayable> tracks = new ArrayList<>();
            tracks.add(new DIDLPlayable("Stand-in Library", track("Aurora", "http://127.0.0.50:1/media/a.wav")));
            tracks.add(new DIDLPlayable("Stand-in Library", track("Snowfall", "http://127.0.0.50:1/media/b.wav")));
            // Index 0 starts playback with Aurora; Snowfall is the track expected as the queued
            // next URI.
            PlaybackManager.INSTANCE.playContent(tracks, 0);

            DeviceState device = standIns.devices.state(address);
            await(() -> "http://127.0.0.50:1/media/a.wav".equals(device.getPlayUrl()));
            // Read only after the URL wait, so the source and play state come from after the
            // device took the first track.
            assertEquals(LuciDefines.PlaySource.DMR, device.getSource());
            assertEquals(LuciDefines.PlayState.Playing, device.getPlayState());
            await(() -> "http://127.0.0.50:1/media/b.wav".equals(standIns.renderer(address).getNextUri()));
            // The device tells the app what it plays, from the track's DIDL metadata.
            await(() -> node.metadata != null && "Aurora".equals(node.metadata.trackName));
        } finally {
            service.destroy();
        }
    }

    private static MusicTrack track(String title, String url) {
        MusicTrack track = new MusicTrack();
        track.setId(title);
        track.setTitle(title);
        track.setCreator("Ada Lake");
        track.setAlbum("Northern Lights");
        // In cling's Res constructor, 1000L is the size in bytes; the URL is what the device is
        // expected to receive.
        Res res = new Res(new ProtocolInfo("http-get:*:audio/wav:*"), 1000L, url);
        res.setDuration("0:00:30");
        track.addResource(res);
        return track;
    }

    /**
     * Polls up to 100 times, 100 ms apart, for about 10 s, then asserts once more so a timeout
     * fails on the condition's last value.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
