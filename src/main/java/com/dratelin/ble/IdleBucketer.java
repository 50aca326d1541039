/*
 * Contract for sorting a beacon into one of three lapse buckets, given how long it has been since
 * its last update.
 */
package com.dratelin.ble;

public interface IdleBucketer {
    boolean isLongLapse(com.dratelin.ble.Beacon beacon);

    boolean isMediumLapse(com.dratelin.ble.Beacon beacon);

    boolean isShortLapse(com.dratelin.ble.Beacon beacon);
}
