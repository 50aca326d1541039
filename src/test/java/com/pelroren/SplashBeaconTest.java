/*
 * Runs the proximity SDK's service by hand, opens the splash screen, broadcasts one beacon
 * discovery locally and checks the notifications that follow. The service must be running and
 * bound before the splash is built. Two notifications titled PELROREN are expected, and the
 * service is stopped at the end so its state does not carry into other tests.
 */
package com.pelroren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.dratelin.ProximityManager;
import com.dratelin.ble.BeaconEvent;
import com.dratelin.ble.MobiquityBeacon;
import com.dratelin.services.ProximityService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash's beacon receiver: a notification for each campaign notification of a discovered beacon. */
@RunWith(RobolectricTestRunner.class)
public class SplashBeaconTest {

    @Test
    public void aDiscoveredBeaconsNotificationsArePosted() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth is turned on in the shadow adapter before the service starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // what Android does for the SDK: create its service and hand its binder to the SDK
        ProximityService service = Robolectric.buildService(ProximityService.class).create().get();
        // Binding to ProximityService then returns this instance's binder, since the test does the
        // binding Android would otherwise do.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ProximityService.class),
                service.onBind(new Intent(app, ProximityService.class)));
        service.onStartCommand(new Intent(app, ProximityService.class), 0, 1);
        // Polls with the 15-second wait until the service reports RUNNING.
        PelrorenMallTest.waitFor(() -> service.getStatus() == ProximityService.ServiceStatus.RUNNING);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                app.getPackageManager().getLaunchIntentForPackage("com.pelroren")).setup().get();
        MobiquityBeacon beacon = new MobiquityBeacon.Builder().UUID("f7826da6-4fa2-4e98-8024-bc5b71e0893e")
                .major(100).minor(2).mac("AA:BB:CC:DD:EE:02").build();
        // The discovery event is sent as an intent through the splash's local broadcast manager.
        LocalBroadcastManager.getInstance(splash).sendBroadcast(
                new BeaconEvent(beacon, BeaconEvent.Type.BEACON_DISCOVERY).toIntent());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The texts are sorted before comparing, so the check does not depend on the order the
        // notifications were posted.
        PelrorenMallTest.waitFor(() -> shadowOf(manager).size() == 2);
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            assertEquals("PELROREN", shadowOf(n).getContentTitle().toString());
            texts.add(shadowOf(n).getContentText().toString());
        }
        Collections.sort(texts);
        assertEquals("[Lunch deals in the food court until 2 pm., See today's sales at the info desk.]", texts.toString());
        // Stops the service and idles the main looper so the stop is handled before the test ends.
        ProximityManager.stopServiceWithFinalState(app, ProximityService.ServiceStatus.STOPPED);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
