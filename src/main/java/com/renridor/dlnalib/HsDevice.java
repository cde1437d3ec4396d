/*
 * Wraps a Cling UPnP device and decides once, in the constructor, whether it is local or remote
 * and which role it has: MediaRenderer, MediaServer or ShareMediaServer in the schemas-upnp-org
 * namespace. The getters read those flags or delegate to the wrapped device. getKey returns the
 * UDN string that the device handler uses as its map key, and equals and hashCode defer to the
 * wrapped device.
 */
package com.renridor.dlnalib;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;

public class HsDevice {
    private boolean mIsLocal;
    private LocalDevice mLocalDevice;

    private RemoteDevice mRemoteDevice;

    private Device<?, ?, ?> mDevice;

    private boolean mIsDmr;
    private boolean mIsDms;
    private boolean mIsSdms;

    /**
     * Namespace and type strings compared against the device type in the constructor.
     */
    interface DeviceConstant {
        String UPNP_NAMESPACE = "schemas-upnp-org";
        String DMR_TYPE = "MediaRenderer";
        String DMS_TYPE = "MediaServer";
    }

    public HsDevice(Device<?, ?, ?> device) {
        mDevice = device;

        // A device that is neither a LocalDevice nor a RemoteDevice leaves both typed references
        // null and mIsLocal false.
        if (device instanceof LocalDevice) {
            mIsLocal = true;
            mLocalDevice = (LocalDevice) device;
            mRemoteDevice = null;
        } else if (device instanceof RemoteDevice) {
            mIsLocal = false;
            mLocalDevice = null;
            mRemoteDevice = (RemoteDevice) device;
        }

        // The checks are exact, case-sensitive string matches taken in order, so at most one of
        // the three role flags is set and all three stay false for any other type.
        if (mDevice.getType().getNamespace().equals(DeviceConstant.UPNP_NAMESPACE) && mDevice.getType().getType().equals(DeviceConstant.DMR_TYPE)) {
            mIsDmr = true;
        } else if (mDevice.getType().getNamespace().equals(DeviceConstant.UPNP_NAMESPACE) && mDevice.getType().getType().equals(DeviceConstant.DMS_TYPE)) {
            mIsDms = true;
        } else if (mDevice.getType().getNamespace().equals(DeviceConstant.UPNP_NAMESPACE) && mDevice.getType().getType().equals("ShareMediaServer")) {
            mIsSdms = true;
        }
    }

    public boolean isDmr() {
        return mIsDmr;
    }

    public boolean isDms() {
        return mIsDms;
    }

    public boolean isSdms() {
        return mIsSdms;
    }

    public String getIpAddress() {
        // For a remote device this is the host part of the URL its descriptor was fetched from;
        // local devices have no such URL and get null.
        return mIsLocal ?
                null:
                mRemoteDevice.getIdentity().getDescriptorURL().getHost();
    }

    public String getKey() {
        return mDevice.getIdentity().getUdn().toString();
    }

    public boolean isLocal() {
        return mIsLocal;
    }

    public Device<?, ?, ?> getDevice() {
        return mDevice;
    }

    public String getName() {
        return mDevice.getDetails().getFriendlyName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an HsDevice is never equal to an instance of a subclass.
        if (o == null || getClass() != o.getClass()) return false;

        HsDevice other = (HsDevice) o;
        return mDevice.equals(other.getDevice());
    }

    @Override
    public int hashCode() {
        return mDevice.hashCode();
    }

    @Override
    public String toString() {
        String name = ((getDevice().getDetails() != null)
                && (getDevice().getDetails().getFriendlyName() != null)
                ? getDevice().getDetails().getFriendlyName()
                : getDevice().getDisplayString());
        // A trailing " *" marks a device whose metadata Cling has not yet fully hydrated.
        return mDevice.isFullyHydrated() ? name : name + " *";
    }
}
