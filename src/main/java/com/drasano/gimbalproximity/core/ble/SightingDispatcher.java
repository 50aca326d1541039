package com.drasano.gimbalproximity.core.ble;

import com.drasano.gimbalproximity.core.advertisement.Advertisement;
import com.drasano.gimbalproximity.core.error.ProximityException;
import com.drasano.gimbalproximity.core.sighting.Sighting;
import com.drasano.gimbalproximity.core.sighting.SightingBuilder;
import com.drasano.gimbalproximity.core.sighting.SightingFacadeImpl;

/**
 * Turns the scan records the engines receive into sightings and hands them to the facade.
 */
public class SightingDispatcher
{
    private final SightingFacadeImpl facade;

    public SightingDispatcher(SightingFacadeImpl facade)
    {
        this.facade = facade;
    }

    /**
     * Builds a sighting from a scan record. Records without service data, and advertisements the
     * builder rejects, are dropped.
     */
    public void dispatch(byte[] scanRecord, int rssi, SightingBuilder builder)
    {
        Advertisement advertisement = Advertisement.parse(scanRecord);
        if (advertisement == null)
        {
            return;
        }
        try
        {
            dispatch(builder.buildSighting(advertisement, rssi));
        }
        catch (ProximityException e)
        {
            // not an advertisement of a known format
        }
    }

    public void dispatch(Sighting sighting)
    {
        if (sighting != null)
        {
            facade.onSighting(sighting);
        }
    }
}
