/*
 * Keeps the one shared list of discovered devices, keyed by network address, as an enum singleton.
 * addDevice merges a discovered node into an existing Device with the same address or appends a
 * new one, and removeDevice and updateDevice change entries by address. The two listing methods
 * return only devices whose node the DdmsScanner still holds and has not timed out, and whose
 * model type passes isPrimareDevice. getPrimareDevices can also open a tunnel and request power
 * status, and getOnlinePrimareDevices then excludes devices still at 0x0F. Each method that
 * touches the list locks both this instance and the Vector.
 */
package com.renridor.primarelinkhd.data;

import android.util.Log;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.primarelinkhd.PrimareLinkHdApplication;
import com.renridor.primarelinkhd.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public enum DeviceManager {
    INSTANCE;
    /**
     * Not checked against the list; getCurrentDevice returns null when no device has this address.
     */
    public String currentDeviceAddress;

    public final Vector<Device> devices = new Vector<>();

    public synchronized void clearDevices() {
        synchronized (devices) {
            Log.d("DeviceManager","clear devices");
            devices.clear();
        }
    }

    /**
     * Compares with equals on each stored address, so a null argument matches nothing.
     */
    public synchronized void removeDevice(String address) {
        synchronized (devices) {
            Log.d("DeviceManager","removeDevice address : " + address);
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getAddress().equals(address)) {
                    devices.remove(i);
                }
            }
        }
    }

    /**
     * A new Device is built up front but appended only when no stored address matches. On a match
     * the existing Device keeps all its settings and only its node is replaced.
     */
    public synchronized void addDevice(DdmsNode node) {
        synchronized (devices) {
            Device device = new Device(node);
            Log.d("DeviceManager", "addDevice address : " + node.address);

            if (devices.size() == 0) {
                devices.add(device);
            } else {
                boolean isExisted = false;
                for (int i = 0; i < devices.size(); i++) {
                    Device dev = devices.get(i);
                    Log.d("DeviceManager", "addDevice list device : " + dev.getAddress());
                    if (dev.getAddress().equals(node.address)) {
                        dev.setNode(node);
                        isExisted = true;
                        Log.d("DeviceManager", "addDevice existed device : " + dev.getAddress());
                    }
                }
                if (!isExisted) {
                    devices.add(device);
                }
            }
            Log.d("DeviceManager", "addDevice devices number : " + devices.size());
        }
    }

    public Device getCurrentDevice() {
        return getDevice(currentDeviceAddress);
    }

    public void setCurrentDeviceAddress(String currentDeviceAddress) {
        this.currentDeviceAddress = currentDeviceAddress;
    }

    /**
     * Returns the first device whose address equals the argument, or null, including when the
     * argument is null.
     */
    public synchronized Device getDevice(String address) {
        synchronized (devices) {
            for (Device device : devices) {
                if (device.getAddress().equals(address)) {
                    return device;
                }
            }
            return null;
        }
    }

    /**
     * Walks from the last element to the first, so the result is in reverse insertion order. The
     * model check uses the stored node, while liveness uses the scanner's node for the same
     * address. With needTunnelConnect, power status is reset to 0x0F, a tunnel on TUNNEL_PORT is
     * created if not connected, and a POWER_STATUS_GET packet is sent.
     */
    public synchronized List<Device> getPrimareDevices(boolean needTunnelConnect) {
        synchronized (devices) {
            List<Device> list = new ArrayList<>();
            if (devices.size() > 0) {
                for (int i = devices.size() - 1; i >= 0; i--) {
                    Device device = devices.get(i);
                    if (DdmsScanner.INSTANCE.getNode(device.getAddress()) != null && !DdmsScanner.INSTANCE.getNode(device.getAddress()).isTimeout()) {
                        DdmsNode node = device.node;
                        if (isPrimareDevice(node)) {
                            if (needTunnelConnect) {
                                device.setPowerStatus((byte)0x0f);
                                if (!device.node.isTunnelConnected()) {
                                    Log.d("DeviceManager","creating Tunnel connection: getPrimareDevices " + device.node.address);
                                    device.node.createTunnelConnection(PrimareLinkHdApplication.TUNNEL_PORT);
                                    Log.d("DeviceManager","getPrimareDevices: createTunnelConnection");
                                }
                                device.node.sendTunnel(CommandUtils.getPacket(CommandValue.POWER_STATUS_GET));
                            }
                            list.add(device);
                        }
                    } else {
                        LogUtils.e("getPrimareDevices->getNode has time out", "LF");
                    }
                }
            }

            return list;
        }
    }

    /**
     * Applies the same liveness and model checks as getPrimareDevices, also in reverse order, and
     * drops devices whose power status is still 0x0F. After getPrimareDevices(true) resets it, a
     * device stays out until something sets a different value.
     */
    public synchronized List<Device> getOnlinePrimareDevices() {
        synchronized (devices) {
            List<Device> list = new ArrayList<>();
            Log.d("DeviceManager", "getOnlinePrimareDevices: devices size is " + devices.size());
            if (devices.size() > 0) {
                for (int i = devices.size() - 1; i >= 0; i--) {
                    Device device = devices.get(i);
                    if (DdmsScanner.INSTANCE.getNode(device.getAddress()) != null &&
                            !DdmsScanner.INSTANCE.getNode(device.getAddress()).isTimeout()) {
                        DdmsNode node = device.node;
                        Log.d("DeviceManager", "getOnlinePrimareDevices: is getPowerStatus " + (device.getPowerStatus() == 0x0F));
                        Log.d("DeviceManager", "getOnlinePrimareDevices: isPrimareDevice " + isPrimareDevice(node));
                        if (isPrimareDevice(node) && device.getPowerStatus() != 0x0F) {
                            list.add(device);
                        }
                    }
                }
            }

            return list;
        }
    }

    /**
     * Case-sensitive substring tests; both "PRE15"/"Pre15" and "PRE35"/"Pre35" are listed so
     * either spelling passes, and any type containing "Primare" passes as well.
     */
    public boolean isPrimareDevice(DdmsNode node) {
        if (node.modelType.contains("A35") ||
                node.modelType.contains("CD15") ||
                node.modelType.contains("CD35") ||
                node.modelType.contains("I15") ||
                node.modelType.contains("I25") ||
                node.modelType.contains("I35") ||
                node.modelType.contains("PRE15") ||
                node.modelType.contains("Pre15") ||
                node.modelType.contains("PRE35") ||
                node.modelType.contains("Pre35") ||
                node.modelType.contains("SC15") ||
                node.modelType.contains("NP5") ||
                node.modelType.contains("Primare")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the first stored device with the same address in place, keeping its position. An
     * unknown address or a null argument leaves the list unchanged, and an exception thrown while
     * comparing one entry is logged and the scan continues.
     */
    public synchronized void updateDevice(Device device) {
        if (device == null) {
            return;
        }
        synchronized (devices) {
            for (int i = 0; i < devices.size(); i++) {
                Device listDevice = devices.get(i);
                if(listDevice != null) {
                    try {
                        if (device.getAddress().equals(listDevice.getAddress())) {
                            devices.set(i, device);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
