/*
 * Sorts a beacon by getIdleTime into short (above 4000 and below 7000), medium (7000 up to but not
 * including 10000) and long (10000 and above).
 */
package com.dratelin.ble;

public class IdleTimeBucketer implements IdleBucketer {
    @Override
    public boolean isShortLapse(com.dratelin.ble.Beacon beacon) {
        // Both bounds exclude their value, so 4000 is in no bucket and 7000 falls to medium.
        if (beacon.getIdleTime() <= 4000 || beacon.getIdleTime() >= 7000) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isMediumLapse(com.dratelin.ble.Beacon beacon) {
        if (beacon.getIdleTime() < 7000 || beacon.getIdleTime() >= 10000) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isLongLapse(com.dratelin.ble.Beacon beacon) {
        return beacon.getIdleTime() >= 10000;
    }
}
