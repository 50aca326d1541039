/*
 * Picks a sighting builder from the advertisement's service id and delegates to it, so callers use
 * one SightingBuilder for every advertisement type. The id is hex-encoded and formatted, then
 * compared case-insensitively against the formatted ids of the simple, telemetry and short-id
 * service types; anything else goes to the UUID builder.
 */
package com.drasano.gimbalproximity.core.sighting;

import com.ralrelix.logging.LogLevelChecker;
import com.qlabs.util.SdkFactory;
import com.drasano.gimbalproximity.core.advertisement.Advertisement;
import com.drasano.gimbalproximity.core.advertisement.ServiceIdFormatter;
import com.drasano.gimbalproximity.core.advertisement.ServiceType;
import com.drasano.gimbalproximity.core.sighting.builder.ShortIdSightingBuilder;
import com.drasano.gimbalproximity.core.sighting.builder.SimpleSightingBuilder;
import com.drasano.gimbalproximity.core.sighting.builder.TelemetrySightingBuilder;
import com.drasano.gimbalproximity.core.sighting.builder.UuidSightingBuilder;

public class SightingBuilderRouter implements SightingBuilder
{
    private static SightingBuilderRouter instance;
    private static final LogLevelChecker LOG = SdkFactory.getLogger(SightingBuilderRouter.class.getSimpleName());

    private SightingBuilderRouter()
    {

    }

    /**
     * Creates the shared router on first use; synchronized so concurrent first calls still share
     * one instance.
     */
    public static synchronized SightingBuilderRouter getInstance()
    {
        if (instance == null)
        {
            instance = new SightingBuilderRouter();
        }

        return instance;
    }

    @Override
    public final Sighting buildSighting(Advertisement advertisement, int rssi)
    {
        SightingBuilder sightingBuilder;
        String serviceId = ServiceIdFormatter.format(SdkFactory.bytesToHex(advertisement.getServiceId()));

        // A new builder instance is created on every call; none is cached.
        if (serviceId.equalsIgnoreCase(SdkFactory.serviceIdOf(ServiceType.SIMPLE)))
        {
            sightingBuilder = new SimpleSightingBuilder();
        }
        else if (serviceId.equalsIgnoreCase(SdkFactory.serviceIdOf(ServiceType.TELEMETRY)))
        {
            sightingBuilder = new TelemetrySightingBuilder();
        }
        else if (serviceId.equalsIgnoreCase(SdkFactory.serviceIdOf(ServiceType.SHORT_ID)))
        {
            sightingBuilder = new ShortIdSightingBuilder();
        }
        else
        {
            // Fallback for every unmatched id, so an advertisement whose service id is not 16
            // bytes ends in that builder's invalid-advertisement exception.
            sightingBuilder = new UuidSightingBuilder();
        }

        return sightingBuilder.buildSighting(advertisement, rssi);
    }
}
