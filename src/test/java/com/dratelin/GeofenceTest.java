/*
 * Registers a listener on the geofence bus, then feeds the shadow LocationManager a point inside
 * the geofence and one outside. It checks the ENTER and EXIT events that reach the bus and the
 * tracking events recorded on the server.
 */
package com.dratelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dratelin.geofencing.GeofenceEvent;
import com.google.common.eventbus.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server's geofence is watched: walking in and out of it gives geofence events on the bus and
 * tracking events on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest extends SdkTestCase {

    /**
     * Bus callbacks may come from another thread while the test polls, so a copy-on-write list is
     * used.
     */
    private final List<GeofenceEvent> events = new CopyOnWriteArrayList<>();
    private final Object listener = new Object() {
        @Subscribe
        public void on(GeofenceEvent event) {
            events.add(event);
        }
    };

    @After
    public void stopListening() {
        // Unregisters after each test so this listener stops receiving events from the bus.
        EventBusHub.getBus(EventBusHub.GEOFENCE_EVENTS_BUS).unregister(listener);
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Each fix is stamped with the current time.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void enteringAndLeavingTheMallAreTracked() throws Exception {
        // A ScanHost is created before the listener is registered; the instance itself is not used
        // afterwards.
        new ScanHost();
        EventBusHub.getBus(EventBusHub.GEOFENCE_EVENTS_BUS).register(listener);
        LocationManager locations = (LocationManager) SdkHost.app().getSystemService(Context.LOCATION_SERVICE);

        // The first fix lies inside the geofence and must give one ENTER event.
        shadowOf(locations).simulateLocation(at(39.9426, -75.0311));
        assertTrue(SdkHost.await(() -> events.size() == 1));
        assertEquals(GeofenceEvent.Type.GEOFENCE_TRANSITION_ENTER, events.get(0).getGeofenceTransition());
        // Only the end of the triggering geofence id, geofence-mall, is checked.
        assertTrue(events.get(0).getTriggeringGeofences().get(0).getId().endsWith("geofence-mall"));

        // The second fix lies outside and must give the EXIT event.
        shadowOf(locations).simulateLocation(at(39.99, -75.2));
        assertTrue(SdkHost.await(() -> events.size() == 2));
        assertEquals(GeofenceEvent.Type.GEOFENCE_TRANSITION_EXIT, events.get(1).getGeofenceTransition());
        // The exit must be tracked once; afterwards the enter is checked to have been tracked
        // exactly once as well.
        assertTrue(SdkHost.await(() -> ScanHost.trackingEvents("\"ext\":\"geofence\"", "\"action\":\"exit\"") == 1));
        assertEquals(1, ScanHost.trackingEvents("\"ext\":\"geofence\"", "\"action\":\"enter\""));
    }
}
