package com.dratelin.ble;

/**
 * Builds the raw advertisement of a beacon as the radio delivers it: a flags element, then the
 * manufacturer element 4C 00 02 15, UUID, major, minor and power (-59), plus the battery byte of
 * the vendor frame.
 */
public final class Advertisements {

    private Advertisements() {
    }

    public static byte[] iBeacon(String uuid, int major, int minor, Integer battery) {
        String hex = uuid.replace("-", "");
        int length = battery == null ? 0x1A : 0x1B;
        byte[] record = new byte[3 + 1 + length];
        record[0] = 2;
        record[1] = 1;
        record[2] = 6;
        record[3] = (byte) length;
        record[4] = (byte) 0xFF;
        record[5] = 0x4C;
        record[6] = 0;
        record[7] = 2;
        record[8] = 0x15;
        for (int i = 0; i < 16; i++) {
            record[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        record[25] = (byte) (major >> 8);
        record[26] = (byte) major;
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        record[29] = (byte) 0xC5;
        if (battery != null) {
            record[30] = (byte) (int) battery;
        }
        return record;
    }
}
