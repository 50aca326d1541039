/*
 * Callback receiving a sighting together with its internal transmitter record.
 */
package com.drasano.gimbalproximity.core.sighting;

import com.ralrelix.proximity.impl.TransmitterInternal;

public interface SightingListener
{
    void onSighting(Sighting sighting, TransmitterInternal transmitterInternal);
}
