/*
 * Checks that MyLocationService, once created and started, shows a toast with the latitude and
 * longitude of a GPS fix. It also checks that no toast appears when the Play services availability
 * check is shadowed. Both tests share one helper. The helper enables the GPS provider, starts the
 * service and lets posted work run, then simulates a fix and runs the main looper again so the fix
 * is delivered before the toast is read.
 */
package com.pelroren;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The location service, when the host starts it, reports the device's position. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    /** Play services as on a device that lacks them. */
    @Implements(GooglePlayServicesUtil.class)
    public static class ShadowMissingPlayServices {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            // Under this shadow every availability call answers 1 instead of the real result; the
            // test that installs it expects no toast at all.
            return 1;
        }
    }

    /** Starts the service and reports a fix at 37.7, -121.4. */
    private static void startTheServiceAndReportAFix() {
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // startCommand(0, 1) passes no flags and start id 1; the looper is idled next so work the
        // service posted on start runs before the fix arrives.
        Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.7);
        here.setLongitude(-121.4);
        here.setTime(System.currentTimeMillis());
        location.simulateLocation(here);
        // Idling again hands the simulated fix to the service's listener, so the toast exists by
        // the time the test reads it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theStartedServiceReportsThePositionOfTheLocationProvider() {
        startTheServiceAndReportAFix();
        assertEquals("Location: 37.7, -121.4", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = ShadowMissingPlayServices.class)
    public void withoutPlayServicesTheServiceIsToldOfTheFailureAndReportsNoPosition() {
        startTheServiceAndReportAFix();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
