/*
 * Checks that a virtual beacon fed to the SDK is reported through ScanHost's collected broadcasts
 * just like a scanned one: one discovery carrying its MAC and minor, then, after it emits a new
 * value, one update carrying that signal strength.
 */
package com.dratelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratelin.ble.BeaconEvent;
import com.dratelin.testing.VirtualBeacon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A virtual beacon of a known region is tracked like a scanned one: discovered, then updated.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualBeaconTest extends SdkTestCase {

    private ScanHost sdk;

    @Test
    public void virtualBeaconIsTrackedLikeARealOne() throws Exception {
        sdk = new ScanHost();
        VirtualBeacon beacon = new VirtualBeacon.Builder().mac("AA:BB:CC:DD:EE:20").UUID(ScanHost.MALL)
                .major(100).minor(20).firstMeasure(-70).bus("virtual").build();
        // Broadcasts are collected in arrival order, so the discovery is at index 0 and the update
        // later at index 1.
        assertTrue(SdkHost.await(() -> sdk.count("BEACON_DISCOVERY") == 1));
        BeaconEvent discovery = BeaconEvent.fromIntent(sdk.broadcasts.get(0));
        assertEquals("AA:BB:CC:DD:EE:20", discovery.getBeacon().getMac());
        assertEquals(20, discovery.getBeacon().getMinor());

        beacon.emitValue(-50);
        assertTrue(SdkHost.await(() -> sdk.count("BEACON_UPDATE") == 1));
        assertEquals(-50, BeaconEvent.fromIntent(sdk.broadcasts.get(1)).getBeacon().getRssi());
    }
}
