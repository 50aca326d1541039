package com.qlabs.util;

import com.drasano.gimbalproximity.core.advertisement.ServiceType;

/**
 * Static helpers of the sighting pipeline (plus the loggers inherited from the logging factory).
 */
public final class SdkFactory extends com.qlabs.logging.SdkFactory {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private SdkFactory() {
    }

    /** Upper-case hex, two characters per byte in array order; null gives "". */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
            out[2 * i + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * The service id each advertisement kind is sent under, in the form ServiceIdFormatter gives
     * (upper-case hex). Short ids go with packet format 4 ("gen4"), sent under FEFD.
     */
    public static String serviceIdOf(ServiceType type) {
        switch (type) {
            case SIMPLE:
                return "FEFB";
            case TELEMETRY:
                return "FEFC";
            case SHORT_ID:
                return "FEFD";
            default:
                throw new IllegalArgumentException("Unknown service type " + type);
        }
    }
}
