/*
 * Device description attached to tracking events: name, OS, OS version and default locale are set
 * at construction, while carrier codes, a services version and an advertising id are set
 * afterwards by setters. The @SerializedName annotations set the JSON keys "type" and "osVersion"
 * for two of the fields.
 */
package com.dratelin.model.stats;

import com.google.gson.annotations.SerializedName;
import com.dratelin.DeviceInfo2;

import java.util.Locale;

public class TrackingDevice {

    /**
     * Pairs the advertising id with its limited-tracking flag so both are stored together under
     * idFA.
     */
    private class TrackingID
    {
        private String id;
        private boolean limited;

        public TrackingID(String id, boolean limited)
        {
            this.id = id;
            this.limited = limited;
        }

        public String getID() { return id; }
        public boolean isLimited() { return limited; }
    }

    /**
     * Mobile country and network codes, kept together so they are set or left null as a pair.
     */
    private class CarrierInfo
    {
        int mcc;
        int mnc;

        public CarrierInfo(int mcc, int mnc)
        {
            this.mcc = mcc;
            this.mnc = mnc;
        }
    }

    private static final byte[] encodedBytes = new byte[]{43, -37, -80, -8, -28, 27, 3, 20, 23, 22};
    private static int key = 126;

    /**
     * Computed once per instance, when the object is created, from DeviceInfo2.
     */
    @SerializedName("type")
    private final String deviceType = DeviceInfo2.getDeviceName();

    /**
     * Built by the same kind of byte-table decode used in the other model classes, with all three
     * parameters zero.
     */
    private final String os = decode(0, 0, 0).intern();
    @SerializedName("osVersion")
    private final String version = DeviceInfo2.getOsVersion();
    /**
     * Locale.getDefault() is read at construction, so a later locale change isn't reflected in an
     * existing instance.
     */
    private final String locale = Locale.getDefault().toString();

    private String gpsVersion;
    private CarrierInfo carrier;
    private TrackingID idFA;

    public TrackingDevice() {}

    public void setCarrierCodes(int mcc, int mnc) {
        // Either code equal to -1 leaves carrier unset, so a device without full SIM data sends no
        // carrier object rather than a half-filled one.
        if (mcc != -1 && mnc != -1) {
            carrier = new CarrierInfo(mcc, mnc);
        }
    }

    public void setGooglePlayServicesVersion(String version) {
        gpsVersion = version;
    }

    public void setIdFA(String id, boolean limited) {
        // Each call replaces the previous id and flag entirely.
        idFA = new TrackingID(id, limited);
    }

    // Rebuilds an obfuscated string from the byte table
    private static String decode(int i, int i2, int i3) {
        byte[] bArr = encodedBytes;
        // The third argument sets the output length (7 minus four times it), the first sets the
        // starting byte value, and the second sets the table start index.
        int length = 7 - i3 * 4;
        int i4 = i * 3 + 65;
        int i5 = i2 * 3 + 4;
        byte[] bArr2 = new byte[length];
        int i6;
        if (bArr == null) {
            i4 = -length + i4 + 17;
            i5++;
            i6 = 0;
        } else {
            i6 = 0;
        }

        while (true) {
            int i7 = i6 + 1;
            bArr2[i6] = (byte) i4;
            if (i7 == length) {
                return new String(bArr2, 0);
            }
            // Each later byte is the previous value plus 17 minus the next table entry.
            i4 = -bArr[i5] + i4 + 17;
            i5++;
            i6 = i7;
        }
    }

}
