package com.renridor.dlnalib;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.Locale;

public class HsUtil {
    /**
     * The phone's IPv4 address on Wi-Fi as dotted text, or null when Wi-Fi has none.
     */
    public static String getWifiIpv4Address(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager == null || wifiManager.getConnectionInfo() == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return null;
        }
        // WifiManager gives the address in little-endian order.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }
}
