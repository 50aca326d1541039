/*
 * Turns platform location fixes into app callbacks and place entry and exit events. The settings
 * setters persist their switches in SharedPreferences, and most call updateRequests, which
 * registers or removes the fix listener with the providers. Each fix then flows through
 * onLocationChanged to the app listener and the stay-point source and, when permission and place
 * detection both hold, into detectPlaces and detectOrganizationPlaces. Private and organization
 * places each keep a set of the ids the device is in, and change compares a fix against that set
 * to give AT or LEFT. The collaborator setters must be called before fixes can produce events.
 */
package com.zalsavo.faar.service.location;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.qlabs.logging.SdkFactory;
import com.ralrelix.logging.AppLogger;
import com.zalsavo.faar.protocol.GeoFenceCircle;
import com.zalsavo.faar.protocol.GeoFencePolygon;
import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.listener.LocationListener;
import com.zalsavo.faar.service.location.listener.LocationListener2;
import com.zalsavo.faar.service.location.source.LocationSource;
import com.zalsavo.faar.service.organization.OrganizationPlaceService;
import com.zalsavo.faar.service.organization.event.impl.OrganizationPlaceEventService;
import com.zalsavo.faar.service.place.PlaceApi;
import com.zalsavo.faar.service.place.event.PlaceEventApi;
import com.dorrizo.usercontext.place.PlaceMonitoringFilters;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The location and geofence service. It keeps the location settings (permission, the location and
 * place-detection switches), takes fixes from Android's LocationManager while location is active, hands
 * them to the app's LocationListener and, while place detection is active, tests each fix against the
 * private places (and the organization places the monitoring filters allow): entering a place gives an
 * AT event, leaving it a LEFT event. Every fix also goes to the points-of-interest learner.
 */
public final class LocationEngine implements LocationSource, LocationListener2,
        com.zalsavo.faar.service.location.geofence.LocationListener2 {

    private static final AppLogger logger = SdkFactory.getLogger(LocationEngine.class.getName());

    /**
     * Name of the preferences file holding the four switches below, so the settings outlive the
     * process.
     */
    static final String PREFERENCES = "com.zalsavo.faar.location";
    private static final String KEY_LOCATION_ACTIVE = "locationActive";
    private static final String KEY_PLACE_DETECTION_ACTIVE = "placeDetectionActive";
    private static final String KEY_PERMISSION = "permissionGranted";
    private static final String KEY_EXTENDED_PERMISSION = "extendedPermissionGranted";

    /** Fixes are asked for at most this often. */
    private static final long MIN_TIME_MS = 30 * 1000;

    private final Context context;
    private final SharedPreferences preferences;
    private final LocationManager locationManager;
    /**
     * A single listener instance, so one removeUpdates call can undo the requests made to every
     * provider.
     */
    private final FixListener fixListener = new FixListener();

    private PlaceApi placeApi;
    private PlaceEventApi placeEventApi;
    private OrganizationPlaceService organizationPlaceService;
    private OrganizationPlaceEventService organizationPlaceEventService;
    private PlaceMonitoringFilters monitoringFilters;
    private StayPointSource stayPointSource;

    private LocationListener locationListener;
    private android.location.Location lastFix;
    /**
     * Set once any provider accepts a request; keeps updateRequests from registering twice or
     * removing when nothing was requested.
     */
    private boolean requesting;
    /** The places the device is in; null until the first fix, then seeded from the recorded events. */
    private Set<Long> insidePlaces;
    /**
     * Unlike insidePlaces, this starts empty and is never seeded, so an organization place the
     * device is already in gives AT on the first fix that falls inside it.
     */
    private final Set<Long> insideOrganizationPlaces = new HashSet<Long>();

    private final ServiceCallback<PrivatePlaceEvent> eventCallback = new ServiceCallback<PrivatePlaceEvent>() {
        @Override
        public void success(PrivatePlaceEvent event) {
            logger.debug("Place event recorded: {}", event.getType());
        }

        @Override
        public void failure(int errorCode, String errorMessage) {
            logger.warn("Place event failed: {} {}", errorCode, errorMessage);
        }
    };

    public LocationEngine(Context context) {
        // Only the application context is kept, so the engine holds no Activity.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The private places to test fixes against and the service their events go to. */
    public synchronized void setPlaceServices(PlaceApi placeApi, PlaceEventApi placeEventApi) {
        this.placeApi = placeApi;
        this.placeEventApi = placeEventApi;
    }

    /** The organization places to test fixes against, the filters they must pass and where their events go. */
    public synchronized void setOrganizationServices(OrganizationPlaceService organizationPlaceService,
            OrganizationPlaceEventService organizationPlaceEventService, PlaceMonitoringFilters monitoringFilters) {
        this.organizationPlaceService = organizationPlaceService;
        this.organizationPlaceEventService = organizationPlaceEventService;
        this.monitoringFilters = monitoringFilters;
    }

    /** The learner of the points of interest, which takes every fix. */
    public synchronized void setStayPointSource(StayPointSource stayPointSource) {
        this.stayPointSource = stayPointSource;
    }

    /** Asks for fixes if location was left active. */
    public synchronized void start() {
        updateRequests();
    }

    @Override
    public synchronized void setLocationListener(LocationListener listener) {
        this.locationListener = listener;
    }

    @Override
    public synchronized void setPermissions(boolean permissionGranted, boolean extendedPermissionGranted) {
        preferences.edit().putBoolean(KEY_PERMISSION, permissionGranted)
                .putBoolean(KEY_EXTENDED_PERMISSION, extendedPermissionGranted).apply();
        updateRequests();
    }

    @Override
    public boolean hasLocationPermission() {
        // Needs both the stored app-level grant and a system grant for fine or coarse location;
        // either one alone gives false.
        return preferences.getBoolean(KEY_PERMISSION, false) && hasSystemPermission();
    }

    @Override
    public synchronized boolean isLocationAvailable() {
        // True after any fix since construction, or when some provider has a last known location,
        // which queries the LocationManager.
        return lastFix != null || lastKnownFix() != null;
    }

    @Override
    public boolean isPlaceEventsEnabled() {
        return hasLocationPermission() && isPlaceDetectionActive();
    }

    @Override
    public boolean isLocationActive() {
        return preferences.getBoolean(KEY_LOCATION_ACTIVE, false);
    }

    @Override
    public synchronized void setLocationActive(boolean active) {
        preferences.edit().putBoolean(KEY_LOCATION_ACTIVE, active).apply();
        updateRequests();
    }

    @Override
    public boolean isPlaceDetectionActive() {
        return preferences.getBoolean(KEY_PLACE_DETECTION_ACTIVE, false);
    }

    @Override
    public synchronized void setPlaceDetectionActive(boolean active) {
        preferences.edit().putBoolean(KEY_PLACE_DETECTION_ACTIVE, active).apply();
        // Turning detection off forgets where the device was: when detection is back on,
        // insidePlaces is seeded again from the active events, and organization places start
        // outside and may report AT again.
        if (!active) {
            insidePlaces = null;
            insideOrganizationPlaces.clear();
        }
    }

    /**
     * Takes one fix: hands it to the app's listener and, while place detection is on, turns place
     * changes into events.
     */
    public void onLocationChanged(android.location.Location fix) {
        LocationListener listener;
        StayPointSource stays;
        // The collaborators are read under the lock but called outside it, so listener code runs
        // without holding the engine lock.
        synchronized (this) {
            lastFix = fix;
            listener = locationListener;
            stays = stayPointSource;
        }
        if (listener != null) {
            listener.onLocationChanged(fix);
        }
        if (stays != null) {
            stays.onLocationChanged(fix);
        }
        // Checked on every fix, so a permission or switch change takes effect on the next fix
        // without registering again.
        if (isPlaceEventsEnabled()) {
            detectPlaces(fix);
        }
    }

    private void detectPlaces(android.location.Location fix) {
        // Falls back to the wall clock when the fix carries no time, that is 0 or less.
        long time = fix.getTime() > 0 ? fix.getTime() : System.currentTimeMillis();
        PlaceApi places;
        PlaceEventApi events;
        Set<Long> inside;
        synchronized (this) {
            places = placeApi;
            events = placeEventApi;
            if (places == null || events == null) {
                return;
            }
            // Lazy seeding on the first fix with detection on: places that already have active
            // events count as inside, so a restart does not record a second AT for them.
            if (insidePlaces == null) {
                insidePlaces = new HashSet<Long>();
                for (PrivatePlaceEvent active : events.getActiveEvents()) {
                    insidePlaces.add(active.getPlaceId());
                }
            }
            // inside is the field's own set; change adds and removes ids in it while holding the
            // engine lock.
            inside = insidePlaces;
        }
        Set<Long> known = new HashSet<Long>();
        // Example: with id 7 in inside and a fix outside that place's fence, change gives LEFT, 7
        // leaves the set and a LEFT event is sent.
        for (PrivatePlace place : places.getPlaces()) {
            known.add(place.getId());
            PlaceEventType change = change(place, fix, inside);
            if (change != null) {
                events.onLocationEvent(new LocationEvent(place, change, time), eventCallback);
            }
        }
        synchronized (this) {
            // Drops the ids of places getPlaces no longer returns, so a deleted place gives no
            // LEFT event and a place re-added under the same id starts outside.
            inside.retainAll(known);
        }
        // Organization places are tested after the private ones, with the same fix time.
        detectOrganizationPlaces(fix, time);
    }

    private void detectOrganizationPlaces(final android.location.Location fix, final long time) {
        final OrganizationPlaceEventService eventService;
        final PlaceMonitoringFilters filters;
        OrganizationPlaceService placeService;
        synchronized (this) {
            placeService = organizationPlaceService;
            eventService = organizationPlaceEventService;
            filters = monitoringFilters;
        }
        if (placeService == null || eventService == null) {
            return;
        }
        // Whenever fetchPlaces answers, the callback tests the fix and time captured here, not a
        // later fix.
        placeService.fetchPlaces(new ServiceCallback<List<OrganizationPlace>>() {
            @Override
            public void success(List<OrganizationPlace> organizationPlaces) {
                for (OrganizationPlace place : organizationPlaces) {
                    // With no filters every organization place is tested; otherwise a place the
                    // filters refuse never enters or leaves the inside set.
                    if (filters != null && !filters.allows(place)) {
                        continue;
                    }
                    PlaceEventType change = change(place, fix, insideOrganizationPlaces);
                    if (change != null) {
                        OrganizationPlaceEvent event = new OrganizationPlaceEvent();
                        // The id comes from the wall clock when the event is made, while its time
                        // is the time of the fix.
                        event.setId(System.currentTimeMillis());
                        event.setPlaceId(place.getId());
                        // The enum name, AT or LEFT, is stored as the type string.
                        event.setType(change.name());
                        event.setTime(time);
                        eventService.addEvent(event);
                    }
                }
            }

            @Override
            public void failure(int errorCode, String errorMessage) {
                logger.warn("Organization places unavailable: {} {}", errorCode, errorMessage);
            }
        });
    }

    /** AT when the fix enters the place, LEFT when it leaves it, null when nothing changed. */
    private synchronized PlaceEventType change(Place place, android.location.Location fix, Set<Long> inside) {
        // Example: id 7 absent from inside and the fix within the fence adds 7 and gives AT; a
        // later fix outside removes 7 and gives LEFT; two fixes inside in a row give null on the
        // second.
        boolean isInside = contains(place, fix.getLatitude(), fix.getLongitude());
        boolean wasInside = inside.contains(place.getId());
        if (isInside && !wasInside) {
            inside.add(place.getId());
            return PlaceEventType.AT;
        }
        if (!isInside && wasInside) {
            inside.remove(place.getId());
            return PlaceEventType.LEFT;
        }
        return null;
    }

    /** Whether the point lies in the place's circle or polygon. */
    static boolean contains(Place place, double latitude, double longitude) {
        GeoFenceCircle circle = place.getGeoFenceCircle();
        // A circle with a centre wins: a place with both a circle and a polygon is tested against
        // the circle only.
        if (circle != null && circle.getLocation() != null) {
            // Example: with radius 100, a point 80 m from the centre is inside and one 120 m away
            // is not; exactly 100 m counts as inside.
            return distance(circle.getLocation().getLatitude(), circle.getLocation().getLongitude(),
                    latitude, longitude) <= circle.getRadius();
        }
        GeoFencePolygon polygon = place.getGeoFencePolygon();
        // A polygon needs at least three corners; with fewer, or with no fence at all, the point
        // is outside.
        if (polygon != null && polygon.getLocations() != null && polygon.getLocations().size() >= 3) {
            List<Location> corners = polygon.getLocations();
            boolean inside = false;
            // Ray casting on raw latitude and longitude degrees: j trails i, so each edge is
            // visited once, including the closing edge from the last corner back to the first.
            for (int i = 0, j = corners.size() - 1; i < corners.size(); j = i++) {
                double yi = corners.get(i).getLatitude();
                double xi = corners.get(i).getLongitude();
                double yj = corners.get(j).getLatitude();
                double xj = corners.get(j).getLongitude();
                // An edge counts when it straddles the point's latitude and crosses it east of the
                // point, and an odd count means inside; the straddle test means yj - yi is never
                // zero here. Example: for the corners (0,0), (0,1), (1,1), (1,0) and the point
                // (0.5, 0.5), only the edge at longitude 1 counts, so the point is inside.
                if ((yi > latitude) != (yj > latitude)
                        && longitude < (xj - xi) * (latitude - yi) / (yj - yi) + xi) {
                    inside = !inside;
                }
            }
            return inside;
        }
        return false;
    }

    /** Distance in metres, as Android's Location.distanceBetween gives it. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        // distanceBetween writes the distance into the first slot, and further slots only when the
        // array is longer, so one slot asks for the distance alone.
        float[] results = new float[1];
        android.location.Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    private boolean hasSystemPermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private android.location.Location lastKnownFix() {
        if (locationManager == null || !hasSystemPermission()) {
            return null;
        }
        try {
            // Returns the last known location of the first provider, in getAllProviders order,
            // that has one, not necessarily the newest.
            for (String provider : locationManager.getAllProviders()) {
                android.location.Location known = locationManager.getLastKnownLocation(provider);
                if (known != null) {
                    return known;
                }
            }
        } catch (SecurityException e) {
            logger.warn("No location permission: {}", e.getMessage());
        }
        return null;
    }

    /** Asks for fixes from every provider while location is active and permitted; stops otherwise. */
    private void updateRequests() {
        // Called only from synchronized methods, so requesting is read and written under the
        // engine lock.
        if (locationManager == null) {
            return;
        }
        boolean wanted = isLocationActive() && hasLocationPermission();
        // Tries every provider; requesting becomes true when any one accepts, and from then on the
        // providers that refused are not asked again until requests are removed.
        if (wanted && !requesting) {
            for (String provider : locationManager.getAllProviders()) {
                try {
                    // A minimum distance of 0 limits fixes by time only, and callbacks arrive on
                    // the main looper, so onLocationChanged and place detection run on the main
                    // thread.
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, fixListener, Looper.getMainLooper());
                    requesting = true;
                } catch (SecurityException e) {
                    logger.warn("No permission for {}", provider);
                } catch (IllegalArgumentException e) {
                    logger.warn("Provider {} unavailable", provider);
                }
            }
        } else if (!wanted && requesting) {
            // One call unregisters the shared listener from all providers.
            locationManager.removeUpdates(fixListener);
            requesting = false;
        }
    }

    /**
     * Forwards each fix to the engine; provider status, enable and disable callbacks are ignored.
     */
    private final class FixListener implements android.location.LocationListener {
        @Override
        public void onLocationChanged(android.location.Location location) {
            LocationEngine.this.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
