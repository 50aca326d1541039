package com.ralrelix.proximity;

/**
 * Callbacks of {@link Proximity#startService(ProximityListener)}.
 */
public interface ProximityListener {

    void startServiceFailed(int errorCode, String errorMessage);
}
