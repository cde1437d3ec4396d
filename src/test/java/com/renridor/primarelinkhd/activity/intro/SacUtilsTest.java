/*
 * Checks how SacUtils.parseScanResult reads a JSON object whose Items array lists networks. An
 * item with an empty SSID is left out of the returned list. An item with no Security key makes the
 * whole parse throw JSONException.
 */
package com.renridor.primarelinkhd.activity.intro;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.renridor.librecontroller.model.SacScanResult;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plain Application in the config replaces the app's own Application class, so only the parser
 * is exercised.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SacUtilsTest {

    @Test
    public void scanResultSkipsNetworksWithoutName() throws JSONException {
        // The first item has an empty SSID and is skipped, so "Home" ends up at index 0.
        List<SacScanResult> results = SacUtils.parseScanResult(
                "{\"Items\":[{\"SSID\":\"\",\"Security\":\"NONE\"},{\"SSID\":\"Home\",\"Security\":\"WPA2-PSK\"}]}");
        assertEquals(1, results.size());
        assertEquals("Home", results.get(0).getSsid());
        assertEquals("WPA2-PSK", results.get(0).getSecurity());
    }

    /** A network without its security is a load failure for SacActivity. */
    @Test(expected = JSONException.class)
    public void scanResultWithoutSecurityIsRefused() throws JSONException {
        SacUtils.parseScanResult("{\"Items\":[{\"SSID\":\"Home\"}]}");
    }
}
