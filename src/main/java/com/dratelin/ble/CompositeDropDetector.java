/*
 * Sorts a beacon's lapse by asking an idle-time bucketer and a drop-count bucketer. Long takes
 * precedence over medium, and medium over short, so at most one of the three answers is true for a
 * beacon.
 */
package com.dratelin.ble;

/**
 * Combines two detectors: a beacon is reported in the most severe lapse that either of them detects.
 */
public class CompositeDropDetector implements IdleBucketer {
    private IdleBucketer idleTimeBucketer = new IdleTimeBucketer();
    private IdleBucketer dropCountBucketer = new DropCountBucketer();

    @Override
    public boolean isShortLapse(Beacon beacon) {
        // Short applies only when neither medium nor long does. For example, if idle time says
        // short but drop count says long, only isLongLapse returns true.
        if (isMediumLapse(beacon) || isLongLapse(beacon)) {
            return false;
        } else {
            return idleTimeBucketer.isShortLapse(beacon) || dropCountBucketer.isShortLapse(beacon);
        }
    }

    @Override
    public boolean isMediumLapse(Beacon beacon) {
        if (isLongLapse(beacon)) {
            return false;
        } else {
            return idleTimeBucketer.isMediumLapse(beacon) || dropCountBucketer.isMediumLapse(beacon);
        }
    }

    @Override
    public boolean isLongLapse(Beacon beacon) {
        // Long applies if either bucketer reports long.
        return idleTimeBucketer.isLongLapse(beacon) || dropCountBucketer.isLongLapse(beacon);
    }
}
