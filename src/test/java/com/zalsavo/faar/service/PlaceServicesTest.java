package com.zalsavo.faar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.zalsavo.faar.protocol.GeoFenceCircle;
import com.zalsavo.faar.protocol.GeoFencePolygon;
import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.protocol.analytics.ClientEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Private places and their events through the faar services container, with fixes from Robolectric's
 * LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaceServicesTest {

    private Application app;
    private FaarServices services;

    /** The last result a service call gave. */
    private static final class Result<T> implements ServiceCallback<T> {
        T value;
        int errorCode = -1;

        @Override
        public void success(T result) {
            value = result;
        }

        @Override
        public void failure(int code, String message) {
            errorCode = code;
        }
    }

    @Before
    public void enableTheUser() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        services = FaarServices.get(app);
        services.getUserService().enable();
        services.getGeofenceService().setPermissions(true, false);
    }

    private static PrivatePlace circle(String name, double lat, double lon, int radius) {
        PrivatePlace place = new PrivatePlace();
        place.setName(name);
        GeoFenceCircle circle = new GeoFenceCircle();
        circle.setLocation(new Location(lat, lon));
        circle.setRadius(radius);
        place.setGeoFenceCircle(circle);
        return place;
    }

    private void fix(double lat, double lon, long time) throws InterruptedException {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(time);
        fix.setElapsedRealtimeNanos(time * 1000000L);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // event ids are taken from the clock
        Thread.sleep(5);
    }

    @Test
    public void aCircularPlaceIsAddedAndListed() {
        Result<PrivatePlace> added = new Result<PrivatePlace>();
        services.getPlaceApi().addPlace(circle("Home", 51.5, -0.12, 100), added);

        List<PrivatePlace> places = services.getPlaceApi().getPlaces();
        assertEquals(1, places.size());
        assertEquals("Home", places.get(0).getName());
        assertEquals(added.value.getId(), places.get(0).getId());
        assertEquals(100, places.get(0).getGeoFenceCircle().getRadius());
    }

    @Test
    public void aFixInsideGivesAtAndOneOutsideLeftWithDwellTime() throws InterruptedException {
        Result<PrivatePlace> added = new Result<PrivatePlace>();
        services.getPlaceApi().addPlace(circle("Office", 48.8584, 2.2945, 150), added);
        services.getLocationSettings().setLocationActive(true);
        services.getLocationSettings().setPlaceDetectionActive(true);

        fix(48.8590, 2.2950, 1000000L);
        List<PrivatePlaceEvent> events = services.getPlaceEventApi().getEvents();
        assertEquals(1, events.size());
        assertEquals("AT", events.get(0).getType());
        assertEquals(added.value.getId(), events.get(0).getPlaceId());
        assertEquals(1, services.getPlaceEventApi().getActiveEvents().size());

        fix(48.8700, 2.3100, 1000000L + 45 * 60 * 1000);
        events = services.getPlaceEventApi().getEvents();
        assertEquals(2, events.size());
        assertEquals("LEFT", events.get(0).getType());
        assertEquals(0, services.getPlaceEventApi().getActiveEvents().size());

        List<ClientEvent> sent = services.getAnalyticsEventSender().getSentEvents();
        ClientEvent left = sent.get(sent.size() - 1);
        assertEquals("PRIVATE_PLACE_EVENT", left.getType());
        assertEquals("LEFT", left.getAttributes().get("PLACE_EVENT_TYPE"));
        assertEquals(String.valueOf(45 * 60 * 1000), left.getAttributes().get("DWELL_TIME"));
    }

    @Test
    public void aPolygonOfTwoPointsIsRefused() {
        PrivatePlace line = new PrivatePlace();
        line.setName("Line");
        GeoFencePolygon polygon = new GeoFencePolygon();
        polygon.setLocations(Arrays.asList(new Location(1, 1), new Location(2, 2)));
        line.setGeoFencePolygon(polygon);

        Result<PrivatePlace> result = new Result<PrivatePlace>();
        services.getPlaceApi().addPlace(line, result);

        assertNull(result.value);
        assertTrue(result.errorCode >= 0);
        assertEquals(0, services.getPlaceApi().getPlaces().size());
    }

    @Test
    public void aFixInsideAPolygonIsAnArrival() throws InterruptedException {
        PrivatePlace park = new PrivatePlace();
        park.setName("Park");
        GeoFencePolygon polygon = new GeoFencePolygon();
        polygon.setLocations(Arrays.asList(new Location(10, 10), new Location(10, 11), new Location(11, 11), new Location(11, 10)));
        park.setGeoFencePolygon(polygon);
        services.getPlaceApi().addPlace(park, new Result<PrivatePlace>());
        services.getLocationSettings().setLocationActive(true);
        services.getLocationSettings().setPlaceDetectionActive(true);

        fix(12, 10.5, 1000L);
        assertEquals(0, services.getPlaceEventApi().getEvents().size());
        fix(10.5, 10.5, 61000L);
        assertEquals("AT", services.getPlaceEventApi().getEvents().get(0).getType());
    }

    @Test
    public void aUserResetClearsThePlacesAndEvents() throws InterruptedException {
        services.getPlaceApi().addPlace(circle("Gym", 40.0, -74.0, 200), new Result<PrivatePlace>());
        services.getLocationSettings().setLocationActive(true);
        services.getLocationSettings().setPlaceDetectionActive(true);
        fix(40.0, -74.0, 5000L);

        services.getUserService().reset();

        assertEquals(0, services.getPlaceApi().getPlaces().size());
        assertEquals(0, services.getPlaceEventApi().getEvents().size());
        assertEquals(false, services.getUserService().isEnabled());
    }
}
