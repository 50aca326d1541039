package com.drasano.gimbalproximity.core.service.protocol;

import com.drasano.gimbalproximity.core.sighting.Sighting;

/**
 * The transmitter a sighting's payload resolves to. The sighting is attached by the client and is
 * never read from or written to JSON.
 */
public class ResolveTransmittersResponse
{
    private String identifier;
    private String name;
    private transient Sighting sighting;

    public String getIdentifier()
    {
        return identifier;
    }

    public String getName()
    {
        return name;
    }

    public Sighting getSighting()
    {
        return sighting;
    }

    public void setSighting(Sighting sighting)
    {
        this.sighting = sighting;
    }
}
