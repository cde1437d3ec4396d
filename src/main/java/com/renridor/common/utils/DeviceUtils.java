/*
 * Reads device identity system properties (serial number, model, OTA version and build date)
 * through SystemProperty, using the application context from BaseApplication. Each getter returns
 * an empty string when the lookup throws.
 */
package com.renridor.common.utils;

import com.renridor.common.BaseApplication;

public class DeviceUtils {

    public static String getSerialNumber() {
        String serialNo = "";
        // Called before Application.onCreate, getInstance returns null; the resulting
        // NullPointerException is caught here and the empty default is returned.
        try {
            serialNo = SystemProperty.getString(BaseApplication.getInstance().getApplicationContext(), "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNo;
    }

    public static String getModel() {
        String product_model = "";
        try {
            product_model = SystemProperty.getString(BaseApplication.getInstance().getApplicationContext(), "ro.product.model");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return product_model;
    }

    public static String getOtaVersion() {
        String otaVersion = "";
        try {
            otaVersion = SystemProperty.getString(BaseApplication.getInstance().getApplicationContext(), "ro.product.ota.version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return otaVersion;
    }

    public static String getBuildTime() {
        String build_time = "";
        try {
            build_time = SystemProperty.getString(BaseApplication.getInstance().getApplicationContext(), "ro.build.date");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return build_time;
    }

    /**
     * Returns the same constant on every device.
     */
    public static String getCommerialNumber() {
        String model_str = "test01";
        return model_str;
    }

}
