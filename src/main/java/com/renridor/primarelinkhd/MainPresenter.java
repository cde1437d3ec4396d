package com.renridor.primarelinkhd;

import com.renridor.dlnalib.dms.IMediaBrowser;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.primarelinkhd.data.DeviceManager;

public class MainPresenter {
    IMediaBrowser browser;

    public MainPresenter() {
        DdmsScanner.INSTANCE.createSockets();
    }


    /**
     * Clears known devices, then disposes the old scan before starting, so the new scan lists only
     * devices that answer it (a tunnel reopened before the clear would keep its device unlisted).
     */
    public void scanDdms() {
        DeviceManager.INSTANCE.clearDevices();
        DdmsScanner.INSTANCE.dispose();
        DdmsScanner.INSTANCE.startScan();
    }

    public void rescanDdms() {
        DdmsScanner.INSTANCE.startRescan();
    }

    //upnp
    public void setUpnpBrowser(IMediaBrowser browser) {
        this.browser = browser;
    }

    public IMediaBrowser getUpnpBrowser() {
        return browser;
    }

    /**
     * Does nothing until a browser is set, and the listener is not kept for a browser set later.
     */
    public void setUpnpBrowserListener(IMediaBrowser.IMediaBrowserListener listener) {
        if (browser == null) {
            return;
        }

        browser.setListener(listener);
    }


}
