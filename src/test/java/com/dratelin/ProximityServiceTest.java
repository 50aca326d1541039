/*
 * Starts ProximityService through ProximityManager and SdkHost under different Bluetooth and
 * credential states, then checks the status the start ends in. A normal start ends RUNNING with
 * beacon groups and an LE scan. A wrong secret ends UNAUTHORIZED. Bluetooth off ends
 * UNAVAILABLE_BLUETOOTH with a retry alarm. A Bluetooth-off broadcast stops a running service.
 */
package com.dratelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.dratelin.ble.BeaconGroup;
import com.dratelin.receivers.BootAndShutdownServiceReceiver;
import com.dratelin.services.ProximityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProximityServiceTest extends SdkTestCase {

    @Test
    public void runningChainTurnsRegionsIntoGroupsAndStartsScanning() throws Exception {
        // Bluetooth is switched on before the start, so the start can reach RUNNING.
        SdkHost.bluetooth(true);
        ProximityManager.startService(SdkHost.app());
        // startService only requests the service; startRequestedService creates the one that was
        // requested.
        ProximityService service = SdkHost.startRequestedService();

        // awaitStatus returns the status the service settles on.
        assertEquals(ProximityService.ServiceStatus.RUNNING, SdkHost.awaitStatus(service));
        assertTrue(ProximityManager.isRunning());
        List<String> uuids = new ArrayList<String>();
        // Collects the UUID of each beacon group so both expected region UUIDs can be checked.
        for (BeaconGroup group : ProximityManager.getBeaconManager().getGroups()) uuids.add(group.getUUID());
        assertTrue(uuids.toString(), uuids.contains("f7826da6-4fa2-4e98-8024-bc5b71e0893e"));
        assertTrue(uuids.toString(), uuids.contains("b9407f30-f5f8-466e-aff9-25556b57fe6d"));
        // A registered LE scan callback shows scanning has begun.
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        assertFalse(ProximityManager.getState() == ProximityService.State.STOPPED);
    }

    @Test
    public void wrongSecretEndsUnauthorized() throws Exception {
        SdkHost.bluetooth(true);
        // A wrong secret is saved in the settings before the start request, so the start uses it.
        ProximityManager.getSettings().createEditor(SdkHost.app()).putSecret("not-the-secret");
        ProximityManager.startService(SdkHost.app());
        ProximityService service = SdkHost.startRequestedService();

        assertEquals(ProximityService.ServiceStatus.UNAUTHORIZED, SdkHost.awaitStatus(service));
        assertFalse(ProximityManager.isRunning());
    }

    @Test
    public void bluetoothOffEndsUnavailableAndArmsTheRetry() throws Exception {
        // With Bluetooth off, the status must be UNAVAILABLE_BLUETOOTH.
        SdkHost.bluetooth(false);
        ProximityManager.startService(SdkHost.app());
        ProximityService service = SdkHost.startRequestedService();

        assertEquals(ProximityService.ServiceStatus.UNAVAILABLE_BLUETOOTH, SdkHost.awaitStatus(service));
        // The alarm manager is where the retry must appear.
        final AlarmManager alarms = (AlarmManager) SdkHost.app().getSystemService(Context.ALARM_SERVICE);
        // the chain's thread sets the status first, then arms the alarm
        assertTrue(SdkHost.await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null));
    }

    @Test
    public void bluetoothTurnedOffStopsTheRunningService() throws Exception {
        SdkHost.bluetooth(true);
        ProximityManager.startService(SdkHost.app());
        ProximityService service = SdkHost.startRequestedService();
        assertEquals(ProximityService.ServiceStatus.RUNNING, SdkHost.awaitStatus(service));

        // A STATE_CHANGED broadcast with STATE_OFF is delivered straight to the receiver.
        new BootAndShutdownServiceReceiver().onReceive(SdkHost.app(),
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));

        // The checks run right after onReceive with no waiting, so the stop must take effect
        // within that call.
        assertFalse(ProximityManager.isRunning());
        assertEquals(ProximityService.ServiceStatus.UNAVAILABLE_BLUETOOTH, service.getStatus());
        // No LE scan callbacks may remain after the stop.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }
}
