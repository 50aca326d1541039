package com.drasano.gimbalproximity.core.location;

/**
 * The sighting facade's location helper, made when the app may read the location. The facade
 * reads no location from it, so init() has nothing to set up.
 */
public class LocationHelper
{
    public void init()
    {
    }
}
