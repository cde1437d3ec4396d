package com.renridor.dlnalib.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsUpnpHandler;
import com.renridor.dlnalib.HsUpnpServiceConfiguration;
import com.renridor.primarelinkhd.service.UpnpService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.container.MusicAlbum;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import stubs.upnp.UpnpStandIns;

/**
 * Browsing a media server on the LAN: the UPnP service finds the stand-in server on
 * loopback, and MediaBrowser pages through its folders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaBrowserTest {
    private ServiceController<UpnpService> service;
    /**
     * A success is queued as {cid, DIDL, index, hasNext} and a failure as {cid, error}. browse()
     * tells the two apart by the type of the second element.
     */
    private final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // Set before the service is created in the next lines, so the configuration already sees
        // the property when the UPnP stack starts.
        System.setProperty(HsUpnpServiceConfiguration.LOOPBACK_PROPERTY, "true");
        UpnpStandIns.start(2);
        service = Robolectric.buildService(UpnpService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void browsesTheFoldersOfAMediaServerPageByPage() throws Exception {
        HsUpnpHandler handler = (HsUpnpHandler) service.get().onBind(null);
        HsDevice dms = null;
        // Polls up to 100 times at 100 ms intervals, about 10 s in all, because discovery is
        // asynchronous. The loop stops as soon as a device with that name appears.
        for (int i = 0; i < 100 && dms == null; i++) {
            Thread.sleep(100);
            for (HsDevice device : handler.getDeviceHandler().getDms()) {
                if ("Stand-in Library".equals(device.getName())) dms = device;
            }
        }
        assertNotNull("media server found", dms);
        // The server has to be a device found on the network, not a local one.
        assertFalse(dms.isLocal());

        IMediaBrowser browser = new MediaBrowser(RuntimeEnvironment.getApplication(), dms, handler.getControlPoint());
        browser.setListener(new IMediaBrowser.IMediaBrowserListener() {
            @Override
            public void onBrowseSuccess(String deviceId, String cid, String service, DIDLContent didl, long index, boolean hasNext) {
                replies.add(new Object[]{cid, didl, index, hasNext});
            }

            @Override
            public void onBrowseFail(String deviceId, String cid, String service, String err, long index) {
                replies.add(new Object[]{cid, err});
            }
        });

        // A count of 9999 asks for everything in one page, so hasNext is expected to be false.
        // Each later browse uses a container id taken from the reply before it: root, then
        // "Albums", then the first album.
        DIDLContent root = browse(browser, "0", 0, 9999, false);
        assertEquals("Albums", root.getContainers().get(0).getTitle());
        DIDLContent albums = browse(browser, root.getContainers().get(0).getId(), 0, 9999, false);
        assertEquals(3, albums.getContainers().size());
        assertTrue(albums.getContainers().get(0) instanceof MusicAlbum);
        DIDLContent tracks = browse(browser, albums.getContainers().get(0).getId(), 0, 9999, false);
        MusicTrack track = (MusicTrack) tracks.getItems().get(0);
        assertEquals(4, tracks.getItems().size());
        // Each track's album field must name the container it was browsed from.
        assertEquals(albums.getContainers().get(0).getTitle(), track.getAlbum());
        assertNotNull(track.getFirstResource().getDuration());

        // "All tracks" holds all twelve: a page of five has more after it, the last page not.
        String all = root.getContainers().get(2).getId();
        // With twelve items, index 10 and count 5 return the last two (items 10 and 11) and
        // hasNext is false.
        assertEquals(5, browse(browser, all, 0, 5, true).getCount());
        assertEquals(2, browse(browser, all, 10, 5, false).getCount());
    }

    /**
     * Starts one browse and waits up to 10 s for the next queued reply; if none comes, the failure
     * message names the cid. It then checks that the reply is for this cid, that it is a success
     * (a failure's error text ends up in the assertion message), that it starts at the requested
     * index and that hasNext is as expected. The queue is shared, so a late reply to an earlier
     * browse would reach the next call, and the cid check catches that.
     */
    private DIDLContent browse(IMediaBrowser browser, String cid, long index, long count, boolean hasNext) throws Exception {
        browser.browse(null, cid, null, index, count);
        Object[] reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull("reply to " + cid, reply);
        assertEquals(cid, reply[0]);
        assertTrue("browse " + cid + ": " + reply[1], reply[1] instanceof DIDLContent);
        assertEquals(index, reply[2]);
        assertEquals(hasNext, reply[3]);
        return (DIDLContent) reply[1];
    }
}
