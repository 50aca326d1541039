package com.drasano.gimbalproximity.core.sighting;

import com.ralrelix.proximity.ProximityOptions;

/**
 * Smooths the RSSI readings of each transmitter id.
 */
public interface RssiFilter
{
    void updateOptions(ProximityOptions options);

    int filterRssi(int rssi, String tid);
}
