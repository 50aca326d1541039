package com.dratelin.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dratelin.ProximityManager;
import com.dratelin.services.ProximityService;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeaconDiscoveryTest {

    private static final String MALL = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    @Test
    public void explore() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        final List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.dratelin.action.BEACON_DISCOVERY"));
        ProximityManager.setForegroundExecutionContext(app, true);
        ServiceController<ProximityService> service = Robolectric.buildService(ProximityService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProximityService.class),
                service.get().onBind(new Intent(app, ProximityService.class)));
        service.startCommand(0, 1);
        for (int i = 0; i < 100 && adapter.getLeScanCallbacks().isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("status " + service.get().getStatus() + " callbacks " + adapter.getLeScanCallbacks());
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:10");
        adapter.getSingleLeScanCallback().onLeScan(device, -61, Advertisements.iBeacon(MALL, 100, 1, null));
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("received " + received + " groups " + ProximityManager.getBeaconManager().getGroups());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("notifications " + shadowOf(nm).getAllNotifications());
        System.out.println("server " + LocalServer.RECEIVED.size());
        for (LocalServer.Request r : LocalServer.RECEIVED) System.out.println(r.method + " " + r.path + " " + r.body());
    }
}
