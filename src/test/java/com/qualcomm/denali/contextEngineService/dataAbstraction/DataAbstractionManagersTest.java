/*
 * Exercises LocationManagerAndroidImpl and WifiManagerAndroidImpl against Robolectric's shadow
 * location and Wi-Fi services. Each test registers a listener that records what it gets, makes the
 * system service produce an event, runs the main looper so that delivery happens, and then checks
 * the record. It then removes the listener, sends the event again and checks that the record has
 * not grown.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The context engine's location and Wi-Fi managers over Robolectric's system services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataAbstractionManagersTest {

    @Test
    public void locationFixesReachTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        // The fine location permission is granted before the manager asks the system service for
        // updates.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        final List<LocationAndroidImpl> fixes = new ArrayList<LocationAndroidImpl>();
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(LocationAndroidImpl location) {
                fixes.add(location);
            }
        };
        LocationManagerAndroidImpl manager = new LocationManagerAndroidImpl(app);
        manager.requestUpdates(listener, 0);

        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(-73.6);
        android.location.LocationManager system = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).simulateLocation(fix);
        // Fixes reach the listener through the main looper, so it is run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The last fix is read, so the test does not rely on exactly one delivery.
        assertEquals(45.5, fixes.get(fixes.size() - 1).getLatitude(), 0.0);
        manager.removeUpdates(listener);
        // The count is taken after removal, so any later growth could only come from a delivery
        // that should have stopped.
        int before = fixes.size();
        shadowOf(system).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, fixes.size());
    }

    @Test
    public void wifiBroadcastsReachTheListeners() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> seen = new ArrayList<String>();
        WifiListener listener = new WifiListener() {
            @Override
            public void onScanResultsAvailable(List<ScanResult> scanResults) {
                // Records only the size, so the two empty ScanResult objects set below give "scan
                // 2".
                seen.add("scan " + scanResults.size());
            }

            @Override
            public void onNetworkStateChanged(NetworkState networkState, String bssid) {
                // The state's name and the BSSID as passed, which is null when the broadcast
                // carries no BSSID.
                seen.add(networkState + " " + bssid);
            }
        };
        WifiManagerAndroidImpl manager = new WifiManagerAndroidImpl(app);
        manager.registerListener(listener);
        android.net.wifi.WifiManager system = (android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(system).setScanResults(Arrays.asList(new ScanResult(), new ScanResult()));

        app.sendBroadcast(new Intent(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The cast selects the putExtra overload that takes a Parcelable, the type under which the
        // state is put into the intent.
        app.sendBroadcast(new Intent(android.net.wifi.WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(android.net.wifi.WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, seen.size());
        assertEquals("scan 2", seen.get(0));
        // The supplicant broadcast has only the new state extra and no BSSID, so the listener gets
        // DISCONNECTED and null.
        assertEquals("DISCONNECTED null", seen.get(1));

        manager.unregisterListener(listener);
        // Once the listener is unregistered, this broadcast must leave the record at two entries.
        app.sendBroadcast(new Intent(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());
    }
}
