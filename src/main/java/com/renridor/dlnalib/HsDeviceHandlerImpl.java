/*
 * Keeps discovered HsDevice objects in concurrent maps keyed by UDN string: one map per origin
 * (local or remote) and one per role (renderer, server, share server). add puts a device in its
 * origin map and in at most one role map. Removal deletes the key from every role map so the role
 * indexes stay in step with the origin maps. get() returns a copied list, while getLocal,
 * getRemote and the role getters return live views of the maps.
 */
package com.renridor.dlnalib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HsDeviceHandlerImpl implements HsDeviceHandler {
    private Map<String, HsDevice> mLocalDevices =
            new ConcurrentHashMap<String, HsDevice>();
    private Map<String, HsDevice> mRemoteDevices =
            new ConcurrentHashMap<String, HsDevice>();
    private Map<String, HsDevice> mDmrDevices =
            new ConcurrentHashMap<String, HsDevice>();
    private Map<String, HsDevice> mDmsDevices =
            new ConcurrentHashMap<String, HsDevice>();
    private Map<String, HsDevice> mSdmsDevices =
            new ConcurrentHashMap<String, HsDevice>();

    @Override
    public Collection<HsDevice> get() {
        // Copies into a new list so later adds and removes do not change what the caller holds;
        // local devices come first.
        Collection<HsDevice> ret = new ArrayList<HsDevice>();
        for (HsDevice device : mLocalDevices.values()) {
            ret.add(device);
        }
        for (HsDevice device : mRemoteDevices.values()) {
            ret.add(device);
        }
        return ret;
    }

    @Override
    public void add(HsDevice device) {
        if (device.isLocal()) {
            Log.d("HsDeviceHandlerImpl", "add HsDevice isLocal : " + device.getKey() + "  name is: " + device.getName());
            // An entry with the same UDN is replaced, so re-adding a device refreshes it rather
            // than duplicating it.
            mLocalDevices.put(device.getKey(), device);
        } else {
            mRemoteDevices.put(device.getKey(), device);
        }

        // The role comes from the flags fixed in the HsDevice constructor; a device with no role
        // is stored only in its origin map.
        if (device.isDmr()) {
            mDmrDevices.put(device.getKey(), device);
        } else if (device.isDms()) {
            mDmsDevices.put(device.getKey(), device);
        } else if (device.isSdms()) {
            mSdmsDevices.put(device.getKey(), device);
        }
    }

    @Override
    public void remove(HsDevice device) {
        if (device.isLocal()) {
            mLocalDevices.remove(device.getKey());
        } else {
            mRemoteDevices.remove(device.getKey());
        }
        // All three role maps are cleared without checking flags, which covers whichever one add
        // used.
        mDmrDevices.remove(device.getKey());
        mDmsDevices.remove(device.getKey());
        mSdmsDevices.remove(device.getKey());
    }

    @Override
    public boolean contains(HsDevice device) {
        if (device.isLocal()) {
            return mLocalDevices.containsKey(device.getKey());
        } else {
            return mRemoteDevices.containsKey(device.getKey());
        }
    }

    @Override
    public HsDevice get(String udn) {
        // If a UDN were in both maps, the remote entry wins; a UDN in neither gives null.
        if (mRemoteDevices.containsKey(udn)) {
            return mRemoteDevices.get(udn);
        } else {
            return mLocalDevices.get(udn);
        }
    }

    @Override
    public void remove(String udn) {
        mRemoteDevices.remove(udn);
        mLocalDevices.remove(udn);

        mDmrDevices.remove(udn);
        mDmsDevices.remove(udn);
        mSdmsDevices.remove(udn);
    }

    @Override
    public Collection<HsDevice> getLocal() {
        // A live view backed by the map: it reflects later changes and can be iterated while other
        // threads modify the map without ConcurrentModificationException.
        return mLocalDevices.values();
    }

    @Override
    public Collection<HsDevice> getRemote() {
        return mRemoteDevices.values();
    }

    @Override
    public Collection<HsDevice> getDmr() {
        return mDmrDevices.values();
    }

    @Override
    public Collection<HsDevice> getDms() {
        return mDmsDevices.values();
    }

    @Override
    public Collection<HsDevice> getSdms() {
        return mSdmsDevices.values();
    }

    @Override
    public void removeAllRemote() {
        // Role entries are removed before the remote map is cleared, because the remote keys are
        // the only record of which role entries to drop.
        for (String udn : mRemoteDevices.keySet()) {
            mDmrDevices.remove(udn);
            mDmsDevices.remove(udn);
            mSdmsDevices.remove(udn);
        }
        mRemoteDevices.clear();
    }

    @Override
    public void clear() {
        // Empties every map, local entries included, unlike removeAllRemote.
        mLocalDevices.clear();
        mRemoteDevices.clear();
        mDmrDevices.clear();
        mDmsDevices.clear();
        mSdmsDevices.clear();
    }
}
