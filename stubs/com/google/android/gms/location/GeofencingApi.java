// Stand-in for Google Play services' com.google.android.gms.location.GeofencingApi. There is no Play
// services geofencing engine here: the positions android.location.LocationManager reports (passive
// provider, so every fix any provider gives) are tested against the registered geofences, and each enter
// or exit is sent to the PendingIntent the geofences were added with, in the extras GeofencingEvent reads.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * No geofence limit is kept, where Play services allows 100 geofences per app and answers
 * GEOFENCE_TOO_MANY_GEOFENCES beyond it; nor is the client's connection checked.
 */
public class GeofencingApi {

    /** Geofences of one PendingIntent, with whether the device was last seen inside each (null: not yet known). */
    private static final class Registration {
        final Context context;
        final Map<String, CircularGeofence> geofences = new LinkedHashMap<String, CircularGeofence>();
        final Map<String, Boolean> inside = new HashMap<String, Boolean>();

        Registration(Context context) {
            this.context = context;
        }
    }

    private final Map<PendingIntent, Registration> registrations = new LinkedHashMap<PendingIntent, Registration>();
    private LocationManager locationManager;
    private android.location.LocationListener positionListener;

    GeofencingApi() {
    }

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request,
            PendingIntent pendingIntent) {
        final LocationManager lm = FusedLocationProviderApi.locationManager(client);
        synchronized (registrations) {
            if (positionListener != null && locationManager != lm) {
                // Another LocationManager (a new application instance): the old registrations went with it.
                locationManager.removeUpdates(positionListener);
                positionListener = null;
                registrations.clear();
            }
            Registration registration = registrations.get(pendingIntent);
            if (registration == null) {
                registration = new Registration(client.getContext());
                registrations.put(pendingIntent, registration);
            }
            for (Geofence geofence : request.getGeofences()) {
                CircularGeofence circle = (CircularGeofence) geofence;
                registration.geofences.put(circle.requestId, circle);
                registration.inside.remove(circle.requestId);
            }
            if (positionListener == null) {
                startListening(lm);
            }
        }
        // The newest known position gives the initial enter of geofences the device is already in.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Location last = FusedLocationProviderApi.newestKnown(lm);
                if (last != null) {
                    onPosition(last);
                }
            }
        });
        // Always SUCCESS: the real API answers GEOFENCE_NOT_AVAILABLE, for example when network
        // location is switched off.
        return result(new Status(GeofenceStatusCodes.SUCCESS));
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        synchronized (registrations) {
            registrations.remove(pendingIntent);
            stopListeningIfIdle();
        }
        return result(new Status(GeofenceStatusCodes.SUCCESS));
    }

    private void startListening(LocationManager lm) {
        locationManager = lm;
        positionListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onPosition(location);
            }
        };
        lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, positionListener, Looper.getMainLooper());
    }

    private void stopListeningIfIdle() {
        if (registrations.isEmpty() && positionListener != null) {
            locationManager.removeUpdates(positionListener);
            positionListener = null;
            locationManager = null;
        }
    }

    /** Works out the transitions the position makes and sends them; runs on the main looper. */
    private void onPosition(Location location) {
        List<Map.Entry<PendingIntent, Registration>> snapshot;
        synchronized (registrations) {
            snapshot = new ArrayList<Map.Entry<PendingIntent, Registration>>(registrations.entrySet());
        }
        long now = SystemClock.elapsedRealtime();
        float[] distance = new float[1];
        for (Map.Entry<PendingIntent, Registration> entry : snapshot) {
            Registration registration = entry.getValue();
            ArrayList<String> entered = new ArrayList<String>();
            ArrayList<String> exited = new ArrayList<String>();
            synchronized (registrations) {
                Iterator<CircularGeofence> it = registration.geofences.values().iterator();
                while (it.hasNext()) {
                    CircularGeofence geofence = it.next();
                    if (geofence.expiresAt <= now) {
                        it.remove();
                        registration.inside.remove(geofence.requestId);
                        continue;
                    }
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                            geofence.latitude, geofence.longitude, distance);
                    boolean in = distance[0] <= geofence.radius;
                    Boolean was = registration.inside.put(geofence.requestId, in);
                    // Only enter and exit are worked out; the real engine also sends
                    // GEOFENCE_TRANSITION_DWELL (4) after the loitering delay.
                    if (in && !Boolean.TRUE.equals(was)
                            && (geofence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                        entered.add(geofence.requestId);
                    } else if (!in && Boolean.TRUE.equals(was)
                            && (geofence.transitionTypes & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                        exited.add(geofence.requestId);
                    }
                }
            }
            boolean sent = send(entry.getKey(), registration.context, Geofence.GEOFENCE_TRANSITION_ENTER, entered, location)
                    && send(entry.getKey(), registration.context, Geofence.GEOFENCE_TRANSITION_EXIT, exited, location);
            if (!sent) {
                synchronized (registrations) {
                    registrations.remove(entry.getKey());
                    stopListeningIfIdle();
                }
            }
        }
    }

    /** False when the PendingIntent has been cancelled. */
    private static boolean send(PendingIntent pendingIntent, Context context, int transition, ArrayList<String> ids,
            Location location) {
        if (ids.isEmpty()) {
            return true;
        }
        Intent fillIn = new Intent();
        fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
        fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_LIST, ids);
        fillIn.putExtra(GeofencingEvent.EXTRA_TRIGGERING_LOCATION, new Location(location));
        try {
            pendingIntent.send(context, 0, fillIn);
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }

    private PendingResult<Status> result(final Status status) {
        return new PendingResult<Status>() {
            @Override
            public void setResultCallback(final ResultCallback<? super Status> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(status);
                    }
                });
            }
        };
    }
}
