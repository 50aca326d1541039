/*
 * Stores sightings, uploads them with a callback, and reports the last sighting time.
 */
package com.drasano.gimbalproximity.core.sighting;

import com.drasano.gimbalproximity.ResponseCallback;

public interface SightingStore
{
    void storeSighting(Sighting sighting);

    void uploadSightings(ResponseCallback<Void> responseCallback);

    long getLastSightingTime();
}
