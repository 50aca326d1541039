package com.qualcomm.denali.contextEngineService.dataAbstraction;

/**
 * Receives location fixes from a LocationManager.
 */
public interface LocationListener {

    void onLocationChanged(LocationAndroidImpl location);
}
