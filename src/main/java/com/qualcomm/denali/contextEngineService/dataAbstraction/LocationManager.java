package com.qualcomm.denali.contextEngineService.dataAbstraction;

/**
 * Delivers location fixes to listeners.
 */
public interface LocationManager {

    /** Fixes at most every minimumTime ms. */
    void requestUpdates(LocationListener locationListener, long minimumTime);

    void removeUpdates(LocationListener locationListener);
}
