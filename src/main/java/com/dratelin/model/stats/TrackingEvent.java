/*
 * One tracking record that combines an event payload, device and SDK data, an optional user and
 * custom variables. schema and source are fixed strings decoded from a byte table on every
 * construction; date is set only when there is no payload.
 */
package com.dratelin.model.stats;

import com.google.gson.annotations.SerializedName;
import com.dratelin.DeviceInfo2;

import java.util.Map;

public class TrackingEvent {

    private static final byte[] encodedBytes = new byte[]{55, 50, -37, -60, 11, -11, 0, -6};
    private static int key = 57;
    private TrackingUser user;
    private final String schema;
    private final String source;
    private final TrackingDevice device;
    private final TrackingSDK sdk;
    @SerializedName("event")
    private TrackingValue payload;
    private String date;
    private Map<String, String> customVars;

    /**
     * device and sdk are stored by reference, so later changes to those objects show up in events
     * built earlier but not yet written.
     */
    public TrackingEvent(TrackingValue payload, TrackingDevice device, TrackingSDK sdk) {
        // decode runs, and intern is called, on every construction rather than once per class.
        this.schema = decode(key & 7, encodedBytes[6], encodedBytes[6]).intern();
        this.source = decode(encodedBytes[6], encodedBytes[6] + 1, encodedBytes[6]).intern();
        this.payload = payload;
        this.device = device;
        this.sdk = sdk;

        // A null payload means an event with no specific action; in that case the event records
        // the local timestamp itself.
        if (payload == null)
            this.date = DeviceInfo2.getLocalTimestamp();
    }

    public void setUser(TrackingUser user) {
        this.user = user;
    }

    public void setCustomVars(Map<String, String> customVars) {
        this.customVars = customVars;
    }

    // Rebuilds an obfuscated string from the byte table
    private static String decode(int i, int i2, int i3) {
        // The first argument sets the starting byte value, the second sets the table index, and
        // the third sets the length (3 minus twice it).
        int i4 = 83 - i * 33;
        byte[] bArr = encodedBytes;
        int i5 = 5 - i2 * 2;
        int length = 3 - i3 * 2;
        byte[] bArr2 = new byte[length];
        int last = length - 1;
        int i6;
        if (bArr == null) {
            i6 = 0;
            i4 = -last + i5 - 4;
        } else {
            i6 = 0;
        }

        while (true) {
            i5++;
            bArr2[i6] = (byte) i4;
            if (i6 == last) {
                return new String(bArr2, 0);
            }
            i6++;
            // Each later byte is the previous value minus the next table entry minus 4; the index
            // moves forward before each read.
            i4 = -bArr[i5] + i4 - 4;
        }
    }

}
