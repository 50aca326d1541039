package com.dratelin.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Faults in reading advertisements: unsigned identifiers, the vendor frame's battery byte, records
 * cut short, and frames of another layout.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementParsingTest {

    @Test
    public void vendorFrameGivesABatteryBeaconWithUnsignedIds() {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:01");
        byte[] record = Advertisements.iBeacon("00010203-0405-0607-0809-0a0b0c0d0e0f", 0x01FF, 0xFFFF, 88);
        BeaconScanResult result = new BeaconScanResult(device, AdStructure.parse(record), -61);

        assertTrue(new BeaconScanner(RuntimeEnvironment.getApplication()).passesFilters(result));
        Beacon beacon = BeaconFactory.create(result);
        assertTrue(beacon instanceof MobiquityBeacon);
        assertEquals("00010203-0405-0607-0809-0a0b0c0d0e0f", beacon.getUUID());
        assertEquals(511, beacon.getMajor());
        assertEquals(65535, beacon.getMinor());
        assertEquals(-59, beacon.getTxPower());
        assertEquals(88, ((MobiquityBeacon) beacon).getBatteryLevel());
        assertTrue(beacon.belongsToDrateLin());
        // the tracker finds a beacon again only if both formatters give the same key
        assertEquals(new RecordFormatter.DeviceAddressFormatter().formatDeviceAddress(result),
                new RecordFormatter.BeaconMacFormatter().formatBeaconMac(beacon));
    }

    @Test
    public void cutShortAndForeignFramesAreDropped() {
        // the manufacturer element claims 26 bytes but only 3 follow: the flags element is kept
        SparseArray<AdStructure> cut = AdStructure.parse(new byte[]{2, 1, 6, 0x1B, (byte) 0xFF, 0x4C, 0});
        assertEquals(1, cut.size());
        assertNull(cut.get(-1));

        byte[] foreign = Advertisements.iBeacon("00010203-0405-0607-0809-0a0b0c0d0e0f", 1, 2, null);
        foreign[8] = 0x16; // not the 21-byte beacon layout
        BeaconScanResult result = new BeaconScanResult(ShadowBluetoothDevice.newInstance("AA:BB:CC:DD:EE:02"),
                AdStructure.parse(foreign), -70);
        assertFalse(result.hasBeaconPayload());
        assertFalse(new BeaconScanner(RuntimeEnvironment.getApplication()).passesFilters(result));
    }
}
