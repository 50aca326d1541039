/*
 * Lets a sighting through per transmitter id only if at least the configured threshold has passed
 * since the last one it let through.
 */
package com.drasano.gimbalproximity.core.sighting;

import com.ralrelix.proximity.ProximityOptions;

import java.util.HashMap;
import java.util.Map;

public final class SightingThrottler
{
    private Map<String, Long> lastSeen = new HashMap<>();
    private long thresholdMs = 0;

    /**
     * A missing threshold key leaves the previous threshold in place, including the initial 0,
     * which disables throttling.
     */
    public final void configure(ProximityOptions options)
    {
        if (options != null)
        {
            if (options.getOptions().get("sighting-throttler-threshold-in-milliseconds") != null)
            {
                this.thresholdMs = options.getOptions().get("sighting-throttler-threshold-in-milliseconds");
            }
        }

    }

    public final boolean allowSighting(String sightingTid)
    {
        boolean allowSighting = true;

        // Without a positive threshold every sighting is allowed.
        if (thresholdMs > 0)
        {
            Long lastSeenTime = lastSeen.get(sightingTid);

            if (lastSeenTime != null)
            {
                allowSighting = System.currentTimeMillis() - lastSeenTime >= thresholdMs;
            }

            // Only allowed sightings refresh the timestamp; with a 1000 ms threshold, hits at 0,
            // 600 and 1000 ms are allowed, denied and allowed.
            if (allowSighting)
            {
                lastSeen.put(sightingTid, System.currentTimeMillis());
            }
        }

        return allowSighting;
    }

    public final void reset()
    {
        lastSeen.clear();
    }
}
