package com.dratelin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dratelin.ble.Advertisements;
import com.dratelin.services.ProximityService;

import localserver.LocalServer;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK started as the app starts it (through {@link SdkHost}), in the foreground so that it
 * ranges, up to the point where it scans; the beacon broadcasts the app gets are collected.
 */
final class ScanHost {

    static final String MALL = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    final ShadowBluetoothAdapter radio = shadowOf(BluetoothAdapter.getDefaultAdapter());
    final List<Intent> broadcasts = new CopyOnWriteArrayList<>();

    ScanHost() throws Exception {
        IntentFilter filter = new IntentFilter();
        for (String type : new String[]{"BEACON_DISCOVERY", "BEACON_UPDATE", "BEACON_TIMEOUT"}) {
            filter.addAction("com.dratelin.action." + type);
        }
        SdkHost.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        SdkHost.bluetooth(true);
        ProximityManager.setForegroundExecutionContext(SdkHost.app(), true);
        ProximityManager.startService(SdkHost.app());
        ProximityService service = SdkHost.startRequestedService();
        if (SdkHost.awaitStatus(service) != ProximityService.ServiceStatus.RUNNING
                || !SdkHost.await(() -> !radio.getLeScanCallbacks().isEmpty())) {
            throw new IllegalStateException("the SDK does not scan: " + service.getStatus());
        }
    }

    /** The radio hears one advertisement of a beacon. */
    void advertise(String mac, String uuid, int major, int minor) {
        radio.getSingleLeScanCallback().onLeScan(ShadowBluetoothDevice.newInstance(mac), -61,
                Advertisements.iBeacon(uuid, major, minor, null));
    }

    int count(String type) {
        int n = 0;
        for (Intent intent : broadcasts) {
            if (intent.getAction().equals("com.dratelin.action." + type)) n++;
        }
        return n;
    }

    /** Tracking events the server got whose JSON holds all the given pieces. */
    static int trackingEvents(String... pieces) {
        int n = 0;
        for (LocalServer.Request request : LocalServer.received("/v1/events")) {
            boolean all = true;
            for (String piece : pieces) all &= request.body().contains(piece);
            if (all) n++;
        }
        return n;
    }
}
