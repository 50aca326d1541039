/*
 * Sorts a beacon into short, medium or long lapse by its estimated count of missed updates: more
 * than 4 up to 10, more than 10 up to 45, and above 45. A count of 4 or less falls into no bucket.
 */
package com.dratelin.ble;

public class DropCountBucketer implements IdleBucketer {
    @Override
    public boolean isShortLapse(com.dratelin.ble.Beacon beacon) {
        // The range includes 10 but not 4, so 10 drops is short and 11 is medium.
        if (beacon.estimateDropsFromLastUpdate() <= 4 || beacon.estimateDropsFromLastUpdate() > 10) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isMediumLapse(com.dratelin.ble.Beacon beacon) {
        if (beacon.estimateDropsFromLastUpdate() <= 10 || beacon.estimateDropsFromLastUpdate() > 45) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isLongLapse(com.dratelin.ble.Beacon beacon) {
        return beacon.estimateDropsFromLastUpdate() > 45;
    }
}
