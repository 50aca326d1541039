package com.drasano.gimbalproximity.core.ble;

/**
 * Scans for BLE advertisements and hands the sightings built from them on.
 */
public interface BleEngine
{
    void start();

    void stop();
}
