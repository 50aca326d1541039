package com.drasano.gimbalproximity.core.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Creates a LocationHelper, or returns null when the app may not read the location.
 */
public final class LocationHelperFactory
{
    private LocationHelperFactory()
    {
    }

    public static LocationHelper create(Context context)
    {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return null;
        }
        return new LocationHelper();
    }
}
