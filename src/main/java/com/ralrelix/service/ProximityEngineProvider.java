/*
 * Gives access to the BLE engine that is currently running, if there is one.
 */
package com.ralrelix.service;

import com.drasano.gimbalproximity.core.ble.BleEngine;

public interface ProximityEngineProvider {
    public BleEngine getEngine();

}
