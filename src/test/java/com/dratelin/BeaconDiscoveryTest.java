/*
 * Drives beacon discovery through ScanHost. Each test advertises a device address with a region
 * UUID, major and minor, then checks the broadcasts ScanHost records, the shadow
 * NotificationManager, or tracking events counted on the server. Behavior that depends on time
 * passing is reached by idling the main looper.
 */
package com.dratelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dratelin.ble.BeaconEvent;
import com.dratelin.notifications.Plugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * An advertisement fed through the Bluetooth shadow reaches the app as beacon broadcasts and is
 * tracked on the server; the notifications plugin posts the server's notification for the beacon.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconDiscoveryTest extends SdkTestCase {

    /**
     * A new ScanHost is made before each test.
     */
    private ScanHost sdk;

    @Before
    public void startSdk() throws Exception {
        sdk = new ScanHost();
    }

    @Test
    public void beaconOfAKnownRegionIsDiscoveredAndItsNotificationPosted() throws Exception {
        // the device's browser, which opens the notification's web link
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        // An http VIEW filter with the DEFAULT and BROWSABLE categories is registered for a
        // stand-alone activity, so an http view intent resolves in this environment.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        shadowOf(SdkHost.app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(SdkHost.app().getPackageManager()).addIntentFilterForActivity(browser, web);
        // as the SDK's plugin loader sets a plugin up
        new Plugin().setUp(SdkHost.app());

        // Advertises in the MALL region with major 100 and minor 1.
        sdk.advertise("AA:BB:CC:DD:EE:10", ScanHost.MALL, 100, 1);

        NotificationManager notifications = (NotificationManager) SdkHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must appear before the await gives up.
        assertTrue(SdkHost.await(() -> shadowOf(notifications).size() == 1));
        assertEquals(1, sdk.count("BEACON_DISCOVERY"));
        // The first recorded broadcast is decoded with BeaconEvent.fromIntent, and its major must
        // be the advertised 100.
        assertEquals(100, BeaconEvent.fromIntent(sdk.broadcasts.get(0)).getBeacon().getMajor());
        assertEquals("Welcome to Pelroren Mall",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void beaconOfAnUnknownRegionRaisesNothing() throws Exception {
        // This region UUID belongs to no known region.
        sdk.advertise("AA:BB:CC:DD:EE:11", "00010203-0405-0607-0809-0a0b0c0d0e0f", 1, 2);
        // One second of main-looper time is run so queued discovery work happens before checking
        // that nothing was broadcast.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(sdk.broadcasts.isEmpty());
    }

    @Test
    public void discoveryIsTrackedAsRegionAndBeaconEntries() throws Exception {
        sdk.advertise("AA:BB:CC:DD:EE:13", ScanHost.MALL, 100, 13);
        // trackingEvents counts server events containing every given fragment; the beacon enter
        // for minor 13 must be recorded exactly once.
        assertTrue(SdkHost.await(() -> ScanHost.trackingEvents("\"ext\":\"beacon\"", "\"action\":\"enter\"", "\"minor\":13") == 1));
        // For the region entry only at least one event is required.
        assertTrue(ScanHost.trackingEvents("\"ext\":\"beacon_region\"", "\"action\":\"enter\"", "\"region\":\"region-mall\"") >= 1);
    }

    @Test
    public void beaconThatFallsSilentTimesOut() throws Exception {
        sdk.advertise("AA:BB:CC:DD:EE:12", ScanHost.MALL, 100, 2);
        assertTrue(SdkHost.await(() -> sdk.count("BEACON_DISCOVERY") == 1));
        // Eleven seconds of main-looper time pass with no further advertisement, after which
        // exactly one timeout broadcast is expected.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertTrue(SdkHost.await(() -> sdk.count("BEACON_TIMEOUT") == 1));
    }
}
