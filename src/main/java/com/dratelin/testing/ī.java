package com.dratelin.testing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.SparseArray;

import com.dratelin.ble.AdStructure;
import com.dratelin.ble.Beacon;
import com.dratelin.ble.BeaconScanResult;

/**
 * The scan result a VirtualBeacon posts: it carries the virtual beacon itself, and answers the
 * scan getters from it instead of from an advertisement.
 */
public class \u012b extends BeaconScanResult {

    private final VirtualBeacon mBeacon;

    public \u012b(VirtualBeacon beacon) {
        super(deviceOf(beacon), new SparseArray<AdStructure>(), beacon.getRssi());
        mBeacon = beacon;
    }

    private static BluetoothDevice deviceOf(VirtualBeacon beacon) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(beacon.getMac());
    }

    /**
     * @return the wrapped beacon
     */
    public Beacon \u1f38() {
        return mBeacon;
    }

    @Override
    public String getUUID() {
        return mBeacon.getUUID();
    }

    @Override
    public int getMajor() {
        return mBeacon.getMajor();
    }

    @Override
    public int getMinor() {
        return mBeacon.getMinor();
    }

    @Override
    public int getTxPower() {
        return mBeacon.getTxPower();
    }

    @Override
    public String toString() {
        return "VirtualScanResult[" + mBeacon + "]";
    }
}
