/*
 * Checks both map screens for the first mall. Each shows the mall, and when directions are asked
 * for it waits for a GPS fix, then starts a maps view intent from that fix to the mall. Setup
 * picks the mall and enables the GPS provider. userIsAt simulates a fix and runs the main looper,
 * so listeners get it before the test reads the started intent. Further tests cover a double tap,
 * every provider turned off, and saved mall info without coordinates.
 */
package com.pelroren;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.pelroren.util.MyUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.pelroren.ProductsUser.intent;
import static com.pelroren.ProductsUser.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screens: the mall on the map, directions from the user's position. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    /**
     * saddr is the fix the tests report through userIsAt; daddr is the mall's position, and 37.753
     * is also the latitude the drawer map centres on.
     */
    private static final String FROM_HERE_TO_THE_MALL =
            "http://maps.google.com/maps?saddr=37.7,-121.4&daddr=37.753,-121.456";
    private ShadowLocationManager location;

    @Before
    public void mallAndLocation() throws Exception {
        ProductsUser.chooseFirstMall();
        location = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void userIsAt(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        location.simulateLocation(here);
        // Idling delivers the fix to listeners on the main looper before the caller reads started
        // activities.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theDrawersMapShowsTheMallAndGivesDirectionsFromTheUsersPosition() {
        NewMapViewScreen screen = open(NewMapViewScreen.class,
                intent(NewMapViewScreen.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).get();
        GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
        Marker mall = map.getMarkers().get(0);
        assertEquals("Rivergate Center", mall.getTitle());
        // The latitude is compared within 1e-6 because it is a double.
        assertEquals(37.753, map.getCameraTarget().latitude, 1e-6);

        // The marker is tapped before any fix exists, so the directions intent appears only after
        // userIsAt supplies one.
        map.getOnMarkerClickListener().onMarkerClick(mall);
        userIsAt(37.7, -121.4);
        Intent directions = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals(FROM_HERE_TO_THE_MALL, directions.getDataString());
    }

    @Test
    public void theMoreTabsMapShowsTheMallsBalloonAndGivesDirections() {
        MapViewScreen screen = open(MapViewScreen.class, intent(MapViewScreen.class).putExtra("ActiveTab", 4)).get();
        // The balloon is the grandparent of the note text view, and its merchantName holds the
        // mall name.
        BaloonLayout balloon = (BaloonLayout) screen.findViewById(R.id.note_text).getParent().getParent();
        assertEquals("Rivergate Center", balloon.merchantName);

        screen.findViewById(R.id.close_button).performClick();
        userIsAt(37.7, -121.4);
        Intent directions = shadowOf(screen).getNextStartedActivity();
        assertEquals(FROM_HERE_TO_THE_MALL, directions.getDataString());
    }

    @Test
    public void directionsTappedTwiceOpenOnceAndLaterFixesOpenNothing() {
        MapViewScreen screen = open(MapViewScreen.class, intent(MapViewScreen.class).putExtra("ActiveTab", 4)).get();
        screen.findViewById(R.id.close_button).performClick();
        screen.findViewById(R.id.close_button).performClick();
        userIsAt(37.7, -121.4);
        // Two taps and one fix give exactly one intent; the second read finds the queue empty.
        assertEquals(FROM_HERE_TO_THE_MALL, shadowOf(screen).getNextStartedActivity().getDataString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A later fix from another place starts nothing more, so the request ends with its first
        // fix.
        userIsAt(37.9, -121.9);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void directionsWithEveryProviderOffSayGpsIsDisabled() {
        MapViewScreen screen = open(MapViewScreen.class, intent(MapViewScreen.class).putExtra("ActiveTab", 4)).get();
        // Every provider the manager lists is turned off before the tap, GPS included.
        for (String provider : ((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).getAllProviders()) {
            location.setProviderEnabled(provider, false);
        }
        screen.findViewById(R.id.close_button).performClick();
        assertEquals("Gps Disabled", ShadowToast.getTextOfLatestToast());
        // With no provider on, the screen's dialog stays closed and only the toast appears.
        assertFalse(screen.dialog.isShowing());
    }

    @Test
    public void aSavedMallWithoutCoordinatesClosesTheMap() {
        // The saved mall info holds only a name and no coordinates.
        MyUtility.saveMalInfo(RuntimeEnvironment.getApplication(), "{\"name\":\"Rivergate Center\"}");
        MapViewScreen screen = open(MapViewScreen.class, intent(MapViewScreen.class).putExtra("ActiveTab", 4)).get();
        // The screen finishes itself while opening instead of showing a map.
        assertTrue(screen.isFinishing());
    }
}
