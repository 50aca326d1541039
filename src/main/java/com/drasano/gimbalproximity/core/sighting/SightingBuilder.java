/*
 * Contract for turning an advertisement and an RSSI value into a sighting.
 */
package com.drasano.gimbalproximity.core.sighting;

import com.drasano.gimbalproximity.core.advertisement.Advertisement;

public interface SightingBuilder
{
    Sighting buildSighting(Advertisement advertisement, int rssi);
}
