/*
 * Subclasses implement startScan and report what they find through the two protected update
 * methods, which hand each result or state change to every registered listener in turn.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.net.wifi.ScanResult;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Scans for Wi-Fi networks and hands the results and connection changes to its listeners.
 */
public abstract class WifiManager {

    /**
     * Copy-on-write set: a listener added twice is held once, and the loops below walk a snapshot,
     * so listeners may register or unregister from inside a callback.
     */
    protected final Set<WifiListener> _listeners = new CopyOnWriteArraySet<WifiListener>();

    public void registerListener(WifiListener wifiListener) {
        _listeners.add(wifiListener);
    }

    public void unregisterListener(WifiListener wifiListener) {
        _listeners.remove(wifiListener);
    }

    public abstract void startScan();

    protected void updateScanResultsAvailable(List<ScanResult> scanResults) {
        for (WifiListener listener : _listeners) {
            listener.onScanResultsAvailable(scanResults);
        }
    }

    protected void updateNetworkStateChanged(WifiListener.NetworkState networkState, String bssid) {
        for (WifiListener listener : _listeners) {
            listener.onNetworkStateChanged(networkState, bssid);
        }
    }
}
