package com.drasano.gimbalproximity.core.location;

import android.content.Context;
import android.location.LocationManager;

/**
 * Access to the device's location service, for the sighting facade.
 */
public class LocationHelper
{
    private final Context context;
    private LocationManager locationManager;

    LocationHelper(Context context)
    {
        this.context = context;
    }

    public void init()
    {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public LocationManager getLocationManager()
    {
        return locationManager;
    }
}
