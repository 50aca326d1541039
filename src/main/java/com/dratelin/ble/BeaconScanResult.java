/*
 * Wraps one Bluetooth LE advertisement (device, parsed advertising structures keyed by an int,
 * signal strength) as a data scan event, and reads beacon fields from the structure stored under
 * key -1. hasBeaconPayload checks that record for a fixed four-byte prefix; getUUID, getMajor,
 * getMinor and getTxPower read fixed offsets and throw IllegalStateException when that check
 * fails. The nested BeaconFilter supplies three hooks (matches, acceptsOnMatch, acceptsOnMiss)
 * that BeaconScanner.passesFilters combines in list order. User-facing text is built at run time
 * by decodeString from the shared byte table.
 */
package com.dratelin.ble;

import com.google.common.base.Preconditions;

public class BeaconScanResult extends com.dratelin.ble.ScanEvent {
    private android.bluetooth.BluetoothDevice device;
    private android.util.SparseArray<com.dratelin.ble.AdStructure> scanRecords;
    private int rssi;

    /**
     * Tags the event as DATA; Guava's checkNotNull throws NullPointerException for a null device
     * or record map, so every later getter can dereference both fields without checks.
     */
    public BeaconScanResult(android.bluetooth.BluetoothDevice device, android.util.SparseArray<com.dratelin.ble.AdStructure> scanRecords, int rssi) {
        super(EventType2.DATA);
        Preconditions.checkNotNull(device);
        Preconditions.checkNotNull(scanRecords);
        this.device = device;
        this.scanRecords = scanRecords;
        this.rssi = rssi;
    }

    /**
     * Builds a string of lengthBase + 1 bytes: the first byte is valueBase + 10, and each
     * following byte is the previous value minus the next table entry (starting after index
     * indexBase + 4) minus 2, truncated to a byte. Results are interned.
     */
    private static String decodeString(int indexBase, int valueBase, int lengthBase) {
        int length = lengthBase + 1;
        int index = indexBase + 4;
        byte[] table = stringTable;
        int value = valueBase + 10;
        byte[] decoded = new byte[length];
        int pos;
        if (table == null) {
            value = -value + length - 2;
            pos = 0;
        } else {
            pos = 0;
        }
        // The loop stops once pos reaches length, so the table must hold enough entries past the
        // start index, or an ArrayIndexOutOfBoundsException is thrown.
        while (true) {
            index++;
            int next = pos + 1;
            decoded[pos] = (byte) value;
            if (next == length) {
                return new String(decoded, 0).intern();
            }
            value = -table[index] + value - 2;
            pos = next;
        }
    }

    /**
     * True only when the primary record exists, has a non-null payload of at least 25 bytes and
     * starts with bytes 76, 0, 2, 21; every beacon getter below relies on this length guarantee
     * for its fixed offsets.
     */
    public boolean hasBeaconPayload() {
        com.dratelin.ble.AdStructure primaryRecord = getPrimaryRecord();
        boolean isBeacon = false;
        if (primaryRecord != null) {
            byte[] payload = primaryRecord.getPayload();
            if (payload != null) {
                if (payload.length >= 25 && payload[0] == (byte) 76 && payload[1] == (byte) 0 && payload[2] == (byte) 2) {
                    if (payload[3] == (byte) 21) {
                        isBeacon = true;
                    }
                }
            }
        }
        return isBeacon;
    }

    public int getRssi() {
        return this.rssi;
    }

    public android.bluetooth.BluetoothDevice getDevice() {
        return this.device;
    }

    /**
     * Output is decoded label text, the device name (StringBuilder appends "null" if the name is
     * null), the address and then each record.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(decodeString(146, 58, stringTable[82] ));
        stringBuilder.append(this.device.getName());
        stringBuilder.append(decodeString(47, 22, stringTable[22] ));
        stringBuilder.append(decodeString(47, 30, stringTable[22] ));
        stringBuilder.append(new com.dratelin.ble.RecordFormatter.DeviceAddressFormatter().formatDeviceAddress(this));
        stringBuilder.append(decodeString(47, 31, stringTable[22] ));
        stringBuilder.append(decodeString(47, stringTable[22] , stringTable[22] ));
        // SparseArray keeps keys sorted, so the records are appended in ascending key order.
        for (int i = 0; i < this.scanRecords.size(); i++) {
            stringBuilder.append(this.scanRecords.get(this.scanRecords.keyAt(i)));
        }
        return stringBuilder.toString();
    }

    /**
     * Bytes 4 through 19 of the payload form the 16-byte identifier handed to bytesToUuid.
     */
    public String getUUID() {
        if (hasBeaconPayload()) {
            byte[] payload = getPrimaryRecord().getPayload();
            byte[] uuidBytes = new byte[16];
            System.arraycopy(payload, 4, uuidBytes, 0, 16);
            return com.dratelin.DeviceInfo2.bytesToUuid(uuidBytes);
        }
        throw new IllegalStateException(decodeString(203, 63, 43 ));
    }

    /**
     * Bytes 20 and 21 form an unsigned big-endian value from 0 to 65535; for example bytes 0x01
     * and 0x02 give 1 * 256 + 2 = 258.
     */
    public int getMajor() {
        if (hasBeaconPayload()) {
            byte[] payload = getPrimaryRecord().getPayload();
            return ((payload[20] & 255) * 256) + (payload[21] & 255);
        }
        throw new IllegalStateException(decodeString(47, 63, 51 ));
    }

    /**
     * Same big-endian decoding as getMajor, over bytes 22 and 23.
     */
    public int getMinor() {
        if (hasBeaconPayload()) {
            byte[] payload = getPrimaryRecord().getPayload();
            return ((payload[22] & 255) * 256) + (payload[23] & 255);
        }
        throw new IllegalStateException(decodeString(152, 63, 51 ));
    }

    public int getTxPower() {
        if (hasBeaconPayload()) {
            // Byte 24 is returned signed, so 0xC5 yields -59; the range is -128 to 127.
            return getPrimaryRecord().getPayload()[24];
        }
        throw new IllegalStateException(decodeString(stringTable[8], stringTable[51], 48 ));
    }

    /**
     * Does not test the beacon prefix; it returns byte 25, signed, only when the payload is
     * exactly 26 bytes long. If there is no primary record, the call fails with a
     * NullPointerException.
     */
    public int getTxPowerExtended() {
        byte[] payload = getPrimaryRecord().getPayload();
        if (payload.length == 26) {
            return payload[25];
        }
        throw new IllegalStateException(decodeString(98, stringTable[51], 48 ));
    }

    /**
     * SparseArray.get returns null when the key is absent, so callers other than the guarded
     * getters must check the result.
     */
    public com.dratelin.ble.AdStructure getPrimaryRecord() {
        return this.scanRecords.get(-1);
    }

    public com.dratelin.ble.AdStructure getSecondaryRecord() {
        return this.scanRecords.get(1);
    }

    public com.dratelin.ble.AdStructure getTertiaryRecord() {
        return this.scanRecords.get(9);
    }


    /**
     * Shared table read by decodeString; toString and getTxPower also take some decodeString
     * arguments from it.
     */
    private static final byte[] stringTable = new byte[]{28, (byte) -117, 87, (byte) 105, (byte) -35, (byte) -7, (byte) 82, (byte) -82, (byte) -1, (byte) -6, (byte) -2, (byte) 8, (byte) 5, (byte) -12, (byte) 5, (byte) 67, (byte) -86, (byte) 3, (byte) 77, (byte) -84, (byte) 11, (byte) -17, (byte) 0, (byte) 7, (byte) 2, (byte) -19, (byte) 15, (byte) 67, (byte) -54, (byte) -38, (byte) 38, (byte) -33, (byte) -10, (byte) 16, (byte) -15, (byte) 80, (byte) -72, (byte) -14, (byte) 1, (byte) 0, (byte) 75, (byte) -86, (byte) 10, (byte) -3, (byte) -12, (byte) 81, (byte) -71, (byte) -19, (byte) 15, (byte) -11, (byte) -8, (byte) 68, (byte) -38, (byte) -5, (byte) -1, (byte) -6, (byte) -2, (byte) 8, (byte) 5, (byte) -12, (byte) 5, (byte) 67, (byte) -86, (byte) 3, (byte) 77, (byte) -84, (byte) 11, (byte) -17, (byte) 0, (byte) 7, (byte) 2, (byte) -19, (byte) 15, (byte) 67, (byte) -79, (byte) 10, (byte) -11, (byte) -7, (byte) -5, (byte) 80, (byte) -80, (byte) -9, (byte) 6, (byte) 9, (byte) -5, (byte) -15, (byte) 80, (byte) -72, (byte) -14, (byte) 1, (byte) 0, (byte) 75, (byte) -86, (byte) 10, (byte) -3, (byte) -12, (byte) 81, (byte) -71, (byte) -19, (byte) 15, (byte) -11, (byte) -8, (byte) 68, (byte) -35, (byte) -7, (byte) 82, (byte) -82, (byte) -1, (byte) -6, (byte) -2, (byte) 8, (byte) 5, (byte) -12, (byte) 5, (byte) 67, (byte) -86, (byte) 3, (byte) 77, (byte) -84, (byte) 11, (byte) -17, (byte) 0, (byte) 7, (byte) 2, (byte) -19, (byte) 15, (byte) 67, (byte) -68, (byte) -1, (byte) -21, (byte) -2, (byte) 13, (byte) -15, (byte) -9, (byte) 87, (byte) -72, (byte) -14, (byte) 1, (byte) 0, (byte) 75, (byte) -86, (byte) 10, (byte) -3, (byte) -12, (byte) 81, (byte) -71, (byte) -19, (byte) 15, (byte) -11, (byte) -8, (byte) 68, (byte) -35, (byte) -19, (byte) 11, (byte) 4, (byte) -4, (byte) 67, (byte) -38, (byte) -5, (byte) -1, (byte) -6, (byte) -2, (byte) 8, (byte) 5, (byte) -12, (byte) 5, (byte) 67, (byte) -86, (byte) 3, (byte) 77, (byte) -84, (byte) 11, (byte) -17, (byte) 0, (byte) 7, (byte) 2, (byte) -19, (byte) 15, (byte) 67, (byte) -79, (byte) 2, (byte) -7, (byte) -3, (byte) -5, (byte) 80, (byte) -80, (byte) -9, (byte) 6, (byte) 9, (byte) -5, (byte) -15, (byte) 80, (byte) -72, (byte) -14, (byte) 1, (byte) 0, (byte) 75, (byte) -86, (byte) 10, (byte) -3, (byte) -12, (byte) 81, (byte) -71, (byte) -19, (byte) 15, (byte) -11, (byte) -8, (byte) 68, (byte) -38, (byte) -5, (byte) -1, (byte) -6, (byte) -2, (byte) 8, (byte) 5, (byte) -12, (byte) 5, (byte) 67, (byte) -86, (byte) 3, (byte) 77, (byte) -84, (byte) 11, (byte) -17, (byte) 0, (byte) 7, (byte) 2, (byte) -19, (byte) 15, (byte) 67, (byte) -55, (byte) -2, (byte) 10, (byte) 3, (byte) 34, (byte) -72, (byte) -14, (byte) 1, (byte) 0, (byte) 75, (byte) -86, (byte) 10, (byte) -3, (byte) -12, (byte) 81, (byte) -71, (byte) -19, (byte) 15, (byte) -11, (byte) -8, (byte) 68};
    private static int stringTableSeed = 225;

    /**
     * The base hooks all return false, so a subclass overrides only the hooks it needs. Under
     * passesFilters, a filter whose matches returns true sets a tentative pass, unless it also
     * accepts on match, in which case it passes the result at once.
     */
    public static class BeaconFilter {
        public static final BeaconFilter acceptAll = new BeaconFilter() {
            @Override
            public boolean acceptsOnMatch(BeaconScanResult beaconScanResult) {
                return true;
            }

            @Override
            public boolean acceptsOnMiss(BeaconScanResult beaconScanResult) {
                return true;
            }
        };
        /**
         * Matches every result but keeps the default acceptsOnMatch of false, so it only sets a
         * tentative pass and later filters still run.
         */
        public static final BeaconFilter acceptAnyMatch = new BeaconFilter() {
            @Override
            public boolean matches(BeaconScanResult beaconScanResult) {
                return true;
            }
        };
        public static final BeaconFilter iBeaconOnly = new BeaconFilter() {
            @Override
            public boolean acceptsOnMatch(BeaconScanResult beaconScanResult) {
                return true;
            }

            @Override
            public boolean acceptsOnMiss(BeaconScanResult beaconScanResult) {
                return beaconScanResult.hasBeaconPayload();
            }
        };
        /**
         * Matches only beacon payloads of exactly 25 bytes; with the other hooks left false, a
         * match gives a tentative pass and a miss leaves the verdict unchanged.
         */
        public static final BeaconFilter iBeaconShortPayload = new BeaconFilter() {
            @Override
            public boolean matches(BeaconScanResult beaconScanResult) {
                if (!beaconScanResult.hasBeaconPayload() || beaconScanResult.getPrimaryRecord().getPayload().length != 25) {
                    return false;
                }
                return true;
            }
        };
        /**
         * Same as the short variant but for 26-byte payloads, the length at which
         * getTxPowerExtended returns a value.
         */
        public static final BeaconFilter iBeaconStandardPayload = new BeaconFilter() {
            @Override
            public boolean matches(BeaconScanResult beaconScanResult) {
                if (!beaconScanResult.hasBeaconPayload() || beaconScanResult.getPrimaryRecord().getPayload().length != 26) {
                    return false;
                }
                return true;
            }
        };

        public boolean matches(BeaconScanResult beaconScanResult) {
            return false;
        }

        public boolean acceptsOnMatch(BeaconScanResult beaconScanResult) {
            return false;
        }

        public boolean acceptsOnMiss(BeaconScanResult beaconScanResult) {
            return false;
        }

        /**
         * Compares with String.equals, so the address must match exactly, including letter case. A
         * matching device passes at once; for any other device, both accept hooks return true and
         * matches is false, so passesFilters rejects it at once.
         */
        public static final BeaconFilter forAddress(final String deviceAddress) {
            return new BeaconFilter() {
                @Override
                public boolean matches(BeaconScanResult beaconScanResult) {
                    return beaconScanResult.getDevice().getAddress().equals(deviceAddress);
                }

                @Override
                public boolean acceptsOnMatch(BeaconScanResult beaconScanResult) {
                    return true;
                }

                @Override
                public boolean acceptsOnMiss(BeaconScanResult beaconScanResult) {
                    return true;
                }
            };
        }
    }
}
