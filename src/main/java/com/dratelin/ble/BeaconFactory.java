package com.dratelin.ble;

import com.dratelin.testing.PayloadLoader;

/**
 * Factory class to create Beacon instances from scan results.
 */
public class BeaconFactory {

    /**
     * Creates a Beacon from scan result event data.
     * Detects the BLE packet format and delegates to the corresponding Beacon subclass for data extraction.
     * @param scanEventData scan event data used to create the Beacon
     * @return new Beacon model based on scan data
     */
    public static Beacon create(BeaconScanResult scanEventData) {
        try {
            Beacon result;
            // Only scan events that are instances of the class loaded here carry a ready beacon;
            // every other event is parsed from its primary record below.
            if (PayloadLoader.findClass("com.dratelin.testing.\u012b").isInstance(scanEventData)) {
                // scan events of this type carry their beacon, read through reflection
                Beacon wrapped;
                try {
                    wrapped = (Beacon) PayloadLoader.findClass("com.dratelin.testing.\u012b").getMethod("\u1f38", null)
                            .invoke(scanEventData, null);
                } catch (Throwable e) {
                    // Reflection wraps an exception from the invoked method in an
                    // InvocationTargetException; rethrowing its cause surfaces the original
                    // exception to the caller.
                    throw e.getCause();
                }
                // The returned beacon is passed through the Beacon copy constructor rather than
                // returned as is.
                result = new Beacon(wrapped);
            } else {
                // Payload length picks the format: 25 bytes gives a plain Beacon, 26 a
                // MobiquityBeacon, and any other length throws IllegalStateException.
                if (scanEventData.getPrimaryRecord().getPayload().length == 25) {
                    result = Beacon.fromScanEvent(scanEventData);
                } else if (scanEventData.getPrimaryRecord().getPayload().length == 26) {
                    result = MobiquityBeacon.fromScanEvent(scanEventData);
                } else {
                    throw new IllegalStateException(decodeString(stringBytes[6], stringBytes[6], stringBytes[6]).intern());
                }
            }
            return result;
        } catch (Throwable thrown) {
            // Checked exceptions leave this method unwrapped even though it declares none.
            throw sneakyThrow(thrown);
        }
    }

    private static final byte[] stringBytes = new byte[]{65, -122, -53, 120, 30, 13, 0, 1, 5, -84, 67, 15, -13, -4, 19, -15, -69, 65, -65,
            66, 3, -4, 2, 12, -1, -78, 70, 12, -3, -2, -77, 84, -12, 1, 10, -83, 69, 17, -17, 9, 6};
    private static int stringKey = 45;
    /**
     * Builds a string from a start value plus running deltas read from stringBytes; the result has
     * 38 - 3 * lengthKey chars, each one byte widened with high byte 0.
     */
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        int value = valueKey * 3 + 67;
        int length = 38 - lengthKey * 3;
        int index = offsetKey * 4 + 4;
        int pos = -1;
        byte[] data = stringBytes;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + value;
            index++;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value += data[index];
            index++;
        }
    }

    /**
     * The cast to T is erased at runtime, so any Throwable is thrown as is; the return type only
     * lets callers write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
