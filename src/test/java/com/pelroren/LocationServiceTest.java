package com.pelroren;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The location service, when the host starts it, reports the device's position. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void theStartedServiceReportsThePositionOfTheLocationProvider() {
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.7);
        here.setLongitude(-121.4);
        here.setTime(System.currentTimeMillis());
        location.simulateLocation(here);
        ShadowLooper.idleMainLooper();
        assertEquals("Location: 37.7, -121.4", ShadowToast.getTextOfLatestToast());
    }
}
