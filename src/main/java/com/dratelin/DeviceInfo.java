/*
 * Gathers device and app identifiers from Android and Google Play services: the advertising ID and
 * its limit-tracking flag, a package's version name, and the mobile country code, network code and
 * operator name from TelephonyManager. Every method queries the Context given to the constructor
 * afresh, so nothing is cached between calls. Log prefixes, the package name and the system
 * service name are built at run time by decode from the ENCODED table. Most failed lookups become
 * null, -1 or false. The exception is an IllegalStateException from the advertising-ID lookup,
 * which is rethrown as MisconfiguredSDKException.
 */
package com.dratelin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.dratelin.services.MisconfiguredSDKException;

import java.io.IOException;

public class DeviceInfo {
    /**
     * Read only by decode, which walks a consecutive run of entries from an offset computed from
     * its arguments; changing one entry changes every string decoded across it.
     */
    private static final byte[] ENCODED = {126, -85, -41, 98, -43, -3, 5, -8, 4, 18, -31, 8, -27, 35, -21, -16, -7, 10, 3, -5,
            -17, 34, -36, -8, 48, -56, 18, -11, -6, 8, -4, -13, 4, 29, -54, 18, -5, -14, -7, 8, -9, -2, 49, -43, -3, 5,
            -8, 4, 18, -31, 8, -27, 35, -21, -16, -7, 10, 3, -5, -17, 30, -22, -14, 12, -11, -12, 14, -4, -13, 4, 29,
            -54, 18, -5, -14, -7, 8, -9, -2, 49, -15, -1, 60, -60, -11, -3, 5, -8, 4, 52, -54, -16, 7, -17, 0, 3, 2, 51,
            -60, -9, -9, 5, -10, -2, 6, -54, 18, -5, -14, -7, 8, -9, -2, 49, -9, 7, -54, 18, -5, -14, -7, 8, -9, -2, 49};
    private Context mContext;

    public DeviceInfo(Context context) {
        mContext = context;
    }

    /**
     * Returns null when Play services gives no info, and also on I/O errors, repairable or
     * unavailable Play services, or any other exception; in those exception cases it first logs a
     * warning with the exception message.
     */
    public String getAdvertisingId() {
        AdvertisingIdClient.Info adInfo;
        String android_id;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            if (adInfo != null) {
                android_id = adInfo.getId();
            } else return null;
        } catch (IOException e) {
            SdkLog.warn(decode(39, ENCODED[94], ENCODED[92]) + e.getMessage());
            return null;
        } catch (GooglePlayServicesRepairableException e) {
            SdkLog.warn(decode(-ENCODED[2], 71, ENCODED[21] - 1) + e.getMessage());
            return null;
        } catch (GooglePlayServicesNotAvailableException e) {
            SdkLog.warn(decode(-ENCODED[2], 110, ENCODED[13]) + e.getMessage());
            return null;
        } catch (IllegalStateException ise) {
            // Caught ahead of the generic Exception handler so it propagates as a configuration
            // error instead of being logged and turned into null.
            throw new MisconfiguredSDKException(ise);
        } catch (Exception e2) {
            SdkLog.warn(decode(-ENCODED[4], -ENCODED[40], ENCODED[6]) + e2.getMessage());
            return null;
        }
        return android_id;
    }

    /**
     * Defaults to false when the info cannot be fetched; unlike getAdvertisingId, an
     * IllegalStateException here falls into the generic handler, is logged, and also yields false.
     */
    public boolean isAdTrackingLimited() {
        AdvertisingIdClient.Info adInfo;
        boolean ad_tracking_limited = false;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
        } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            return ad_tracking_limited;
        } catch (Exception e) {
            SdkLog.warn(decode(-ENCODED[4], -ENCODED[40], ENCODED[6])
                    + e.getMessage());
            return ad_tracking_limited;
        }
        ad_tracking_limited = adInfo.isLimitAdTrackingEnabled();
        return ad_tracking_limited;
    }

    public String getAppVersionName() {
        PackageManager manager = mContext.getPackageManager();
        String version = null;
        try {
            // The package name comes from decode; if PackageManager cannot find that package,
            // version stays null.
            PackageInfo info = manager.getPackageInfo(decode(-ENCODED[31], ENCODED[21], -ENCODED[20]), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return version;
    }

    /**
     * Gets Mobile Country Code (MCC) and Mobile Network Code (MNC) for current device.
     *
     * @return array with MCC and MNC codes of the device
     */
    public int[] getMccMnc() {
        TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(decode(ENCODED[94], -ENCODED[31], ENCODED[94]));
        String networkOperator = tManager.getNetworkOperator();
        if (networkOperator != null && !networkOperator.isEmpty()) {
            // The operator string is split after three characters into MCC and MNC: "310260" gives
            // {310, 260}, and leading zeros vanish in parsing, so "00101" gives {1, 1}.
            return new int[]{Integer.parseInt(networkOperator.substring(0, 3)),
                    Integer.parseInt(networkOperator.substring(3))};
        }
        return null;
    }

    /**
     * Returns the MNC (mobile network code) of the provider of the SIM card of device
     *
     * @return mnc of provider fo the SIM card, -1 if not known
     */
    public int getSimMnc() {
        TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(decode(ENCODED[94], -ENCODED[31], ENCODED[94]));
        String simOperator = tManager.getSimOperator();
        if (simOperator != null && !simOperator.isEmpty()) {
            // Same split as getMccMnc applied to the SIM operator: "310260" yields 260.
            return Integer.parseInt(simOperator.substring(3));
        }
        return -1;
    }

    /**
     * Returns the MCC (mobile country code) of the provider of the SIM card of device
     *
     * @return mcc of provider fo the SIM card, -1 if not known
     */
    public int getSimMcc() {
        TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(decode(ENCODED[94], -ENCODED[31], ENCODED[94]));
        String simOperator = tManager.getSimOperator();
        if (simOperator != null && !simOperator.isEmpty()) {
            // "310260" yields 310.
            return Integer.parseInt(simOperator.substring(0, 3));
        }
        return -1;
    }

    public String getNetworkOperatorName2() {

        TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(decode(ENCODED[94], -ENCODED[31], ENCODED[94]));
        String aName = tManager.getNetworkOperatorName();
        String name;
        // Null and whitespace-only names both map to null; a non-blank name is returned untrimmed.
        if (aName != null) {
            if (aName.trim().length() > 0) {
                name = aName;
            } else {
                name = null;
            }
        } else {
            name = null;
        }

        return name;
    }

    // Decodes a string stored in ENCODED
    private static String decode(int charBase, int position, int lengthBase) {
        byte[] data = ENCODED;
        int pos = -1;
        // Output is lengthBase + 5 bytes long, and the first byte is 112 - charBase. Each later
        // byte is the previous one minus the next table entry minus 3, reading from index 114 -
        // position onward. lengthBase -4 yields one byte without touching the table.
        int length = lengthBase + 5;
        int start = 114 - position;
        int value = 112 - charBase;
        byte[] out = new byte[length];
        int last = length - 1;
        int index;
        if (data == null) {
            index = start;
            index++;
            value = -start + value - 3;
        } else {
            index = start;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                // The hibyte constructor with 0 maps each byte to a char in 0 to 255, and
                // interning lets repeated decodes share one instance.
                return new String(out, 0).intern();
            }
            byte step = data[index];
            index++;
            value = -step + value - 3;
        }
    }
}
