/*
 * Holds the HTTP endpoints, form field names and JSON keys used to talk to the device, and turns
 * the device's scan-result JSON into SacScanResult entries.
 */
package com.renridor.primarelinkhd.activity.intro;

import android.text.TextUtils;

import com.renridor.librecontroller.model.SacScanResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SacUtils {
    // - Interfaces -

    public interface Urls {
        /**
         * A system property can override the host. These constants are built once, when the
         * interface is initialized, so later changes to the property have no effect.
         */
        String HOST = System.getProperty("com.renridor.sacHost", "192.168.43.1:80");
        String SCAN_RESULT = "http://" + HOST + "/scanresult.asp";
        String DEVICE_NAME = "http://" + HOST + "/devicename.asp";
        String SAC_CONFIGURATION = "http://" + HOST + "/goform/HandleSACConfiguration";
    }

    public interface Params {
        String SSID = "SSID";
        String PASSPHRASE = "Passphrase";
        String SECURITY = "Security";
        String DEVICENAME = "Devicename";
    }

    public interface SsidTokens {
        String KEY_ITEMS = "Items";
        String KEY_SSID = "SSID";
        String KEY_SECURITY = "Security";
    }

    // - Public -

    public static List<SacScanResult> parseScanResult(String response) throws JSONException {
        // Malformed text makes the JSONObject constructor throw JSONException, which SacActivity
        // treats as a failed load. A missing Items array gives an empty list.
        List<SacScanResult> res = new ArrayList<>();
        // Parse JSON
        JSONObject jsonObject = new JSONObject(response);
        JSONArray itemArray = jsonObject.optJSONArray(SsidTokens.KEY_ITEMS);
        if (itemArray != null) {
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject itemObject = itemArray.optJSONObject(i);
                if (itemObject != null) {
                    // getString throws when either key is missing, which aborts the whole parse.
                    // An entry with an empty SSID is skipped instead.
                    String ssid = itemObject.getString(SsidTokens.KEY_SSID);
                    String security = itemObject.getString(SsidTokens.KEY_SECURITY);
                    if (!TextUtils.isEmpty(ssid)) {
                        res.add(new SacScanResult(ssid, security));
                    }
                }
            }
        }

        return res;
    }
}
