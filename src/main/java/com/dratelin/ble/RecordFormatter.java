/*
 * A generic one-method formatter, with two subclasses that reduce a beacon or a scan result to its
 * address string.
 */
package com.dratelin.ble;

public abstract class RecordFormatter<T> {
    public abstract String format(T t);

    /**
     * Extends the raw type, so format takes Object and casts it; passing anything other than a
     * Beacon throws ClassCastException.
     */
    public static class BeaconMacFormatter extends com.dratelin.ble.RecordFormatter {
        @Override
        public String format(Object o) {
            return formatBeaconMac((com.dratelin.ble.Beacon) o);
        }

        public String formatBeaconMac(com.dratelin.ble.Beacon beacon) {
            return beacon.getMac();
        }
    }

    /**
     * Used by BeaconScanResult.toString; format casts its argument, so a non-BeaconScanResult
     * throws ClassCastException.
     */
    public static class DeviceAddressFormatter extends com.dratelin.ble.RecordFormatter {
        @Override
        public String format(Object o) {
            return formatDeviceAddress((com.dratelin.ble.BeaconScanResult) o);
        }

        public String formatDeviceAddress(com.dratelin.ble.BeaconScanResult beaconScanResult) {
            return beaconScanResult.getDevice().getAddress();
        }
    }
}
