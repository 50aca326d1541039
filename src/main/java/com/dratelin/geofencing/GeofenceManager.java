/*
 * Keeps the app's geofences keyed by id and installs only the ones nearest the device with Play
 * services. Geofence alerts come back through a PendingIntent to an internal receiver, which maps
 * them to the observed geofences, rebroadcasts them as a permission-guarded intent, and passes a
 * GeofenceEvent to a handler found by reflection. The constructor connects the GoogleApiClient
 * while blocking and registers the receiver. watchGeofences replaces the observed set, installs an
 * initial set from the last known location and starts location updates that re-rank and reinstall.
 * cleanUp stops the updates, unregisters the receiver and disconnects. The map mObservedGeofences
 * is shared by the receiver, the location listener and the public lookups.
 */
package com.dratelin.geofencing;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dratelin.Plugin2;
import com.dratelin.ProximityManager;
import com.dratelin.ReflectionLoader;
import com.dratelin.model.content.Geofence;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Manages the observed geofences. This will watch the geofences defined and make sure that the
 * geofences nearest to the current location are installed. It will also provide a facility to convert
 * the internal geofence representation to google's geofence representation.
 * 
 * Only the MAX_GEOFENCES_INSTALLED geofences closest to the current location are installed; they are
 * refreshed whenever a location update arrives.
 * 
 */
public class GeofenceManager extends Plugin2 {
    private static final String ACTION_INTERNAL_GEOFENCE = "com.dratelin.action.internal.GEOFENCE";
    /**
     * Upper bound on how many geofences handleGeofencesForLocation installs at one time.
     */
    private static final int MAX_GEOFENCES_INSTALLED = 10;
    /**
     * Byte table used by this class's own decode for log messages and the broadcast action; the
     * anonymous classes each keep their own table.
     */
    private static final byte[] ENCODED = {126, -85, -41, 98, 32, 12, -7, 1, 11, -9, 4, -22, 22, 15, -11, 8, 0, 15, -66, 71,
            -12, 17, -29, 29, 46, 8, -7, -6, -66, 80, 3, 7, -82, 69, 14, 1, 2, -7, 0, 19, -82, 86, -3, -77, 41, 42, 2,
            -6, 7, -5, -67, 50, 30, -9, 26, -87, 53, 20, 15, 6, -11, -4, 4, 16, -55, 32, 12, -7, 1, 11, -9, 4, -67, 79,
            -10, 15, -11, 8, 0, 15, -80, 69, 14, 8, -7, -6, -66, 80, 3, 7, -82, 69, 14, 1, 2, -7, 0, 19, -82, 86, -3,
            -77, 73, 10, 2, -6, 7, -5, -67, 82, -2, -9, 26, -87, 85, -12, 15, 6, -11, -4, 4, 16, -55, 14, 0, -61, 65, 4,
            -11, 9, 10, 6, -10, 13, 7, -9, -7, 17, 5, -6, 5, -5, 10, -67, 53, 4, 19, -9, 8, 1, -62, 61, 7, 8, -13, 15,
            -2, -11, 13, -60, 27, 0, 12, -7, 1, 11, -9, 4, 32, 12, -7, 1, 11, -9, 4, -67, 79, -10, 15, -11, 8, 0, 15,
            -80, 69, 14, 1, 2, -7, 0, 19, -13, 1, -66, 86, -3, -77, 73, 10, 2, -6, 7, -5, -67, 82, -2, -9, 26, -87, 85,
            -12, 15, 6, -11, -4, 4, 16, -67};
    private static int sDecodeSeed = 134;

    // Defined geofences.
    private Map<String, Geofence> mObservedGeofences = new HashMap<String, Geofence>();
    private GoogleApiClient mGoogleApiClient;
    private BroadcastReceiver mInternalGeofenceReceiver;
    private Context mContext;
    private LocationListener mLocationListener;

    /**
     * blockingConnect must not run on the main thread, so this constructor must be called off it.
     * If the connection fails, the constructor throws before the receiver is registered or
     * mContext is set.
     */
    public GeofenceManager(Context ctx) {
        // The callbacks below only log; they keep no state and do not retry.
        mGoogleApiClient = new GoogleApiClient.Builder(ctx)
            .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                private static final byte[] ENCODED = {112, 34, 99, 84, 46, 1, 2, -7, 0, 19, -13, 1, -66, 86, -3, -77, 41, 42, 2,
                        -6, 7, -5, -67, 50, 30, -9, 26, -87, 53, 20, 15, 6, -11, -4, 4, 16, 42, 2, -6, 7, -5, -67, 50, 30,
                        -9, 26, -87, 53, 20, 15, 6, -11, -4, 4, 16, -81, 70, 7, -4, 14, 1, 2, -7, 0, 19, -9, 8, 1};
                private static int sDecodeSeed = 193;

                @Override
                public void onConnectionSuspended(int cause) {
                    // Logs a suspension; the cause argument is not included.
                    com.dratelin.SdkLog.warn(decode(ENCODED[5], ENCODED[8], ENCODED[8]).intern());
                }
                
                @Override
                public void onConnected(Bundle connectionHint) {
                    com.dratelin.SdkLog.info(decode(ENCODED[8], ENCODED[8], ENCODED[5]).intern());
                }

                // Decodes a string from the encoded table.
                private static String decode(int offsetKey, int lengthKey, int valueKey) {
                    int value = 71 - valueKey * 4;
                    int index = offsetKey * 32 + 4;
                    int length = lengthKey * 4 + 33;
                    byte[] data = ENCODED;
                    byte[] out = new byte[length];
                    int last = length - 1;
                    int pos;
                    if (data == null) {
                        pos = -1;
                        value = last + value - 2;
                        index++;
                    } else {
                        pos = -1;
                    }
                    while (true) {
                        pos++;
                        // Pre-incrementing from -1 makes the first write land at 0; the loop
                        // returns once the byte at last has been written.
                        out[pos] = (byte) value;
                        if (pos == last) {
                            return new String(out, 0);
                        }
                        value = data[index] + value - 2;
                        index++;
                    }
                }
            })
            .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                private static final byte[] ENCODED = {80, -66, 49, -104, -46, -1, -2, 7, 0, -19, 9, -8, -1, 76, -86, 3, 77, -41,
                        -42, -2, 6, -7, 5, 67, -50, -30, 9, -26, 87, -53, -20, -15, -6, 11, 4, -4, -16, 81, -72, 3, -10, -5,
                        5, -1};
                private static int sDecodeSeed = 115;

                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    // Logs the failure without the ConnectionResult details. The result returned
                    // by blockingConnect is checked separately below.
                    com.dratelin.SdkLog.warn(
                            decode(ENCODED[8], ENCODED[5], ENCODED[8]).intern());
                }

                // Decodes a string from the encoded table.
                private static String decode(int lengthKey, int offsetKey, int valueKey) {
                    int value = valueKey * 4 + 67;
                    int length = 41 - lengthKey * 3;
                    int index = offsetKey + 4;
                    byte[] data = ENCODED;
                    byte[] out = new byte[length];
                    int pos;
                    if (data == null) {
                        pos = 0;
                        value = -value + index - 2;
                    } else {
                        pos = 0;
                    }
                    while (true) {
                        out[pos] = (byte) value;
                        pos++;
                        index++;
                        if (pos == length) {
                            return new String(out, 0);
                        }
                        value = -data[index] + value - 2;
                    }
                }
            })
            .addApi(LocationServices.API)
            .build();

        // Blocks until the connection is established or has failed.
        ConnectionResult cResult = mGoogleApiClient.blockingConnect();
        // On failure, the decoded message plus the numeric error code is both logged and thrown,
        // so a caller sees the same code in the exception text.
        if (!cResult.isSuccess()) {
            com.dratelin.SdkLog.info(decode(ENCODED[16], ENCODED[16] | 0x67, ENCODED[31])
                    + cResult.getErrorCode());
            throw new IllegalStateException(decode(ENCODED[21], 144, ENCODED[15])
                    + cResult.getErrorCode());
        }
        else {
            com.dratelin.SdkLog.verbose(decode(ENCODED[15], ENCODED[16], ENCODED[31]));
        }

        // Translates Play services geofencing broadcasts into this SDK's own broadcast and event.
        // With no Handler given to registerReceiver, onReceive runs on the main thread.
        mInternalGeofenceReceiver = new BroadcastReceiver() {
            private static final byte[] ENCODED = {18, 60, -37, 86, 14, 0, -61, 65, 4, -11, 9, 10, 6, -10, 13, 7, -9, -7, 17,
                    5, -6, 5, -5, 10, -67, 53, 17, -1, -61, 57, 21, -2, 0, -15, 20, -67, 59, 0, 12, -7, 1, 11, -9, 4,
                    -53, 57, 15, 2, -1, 5, -17, 6, 14, -9, 3, 14, 0, -61, 65, 4, -11, 9, 10, 6, -10, 13, 7, -9, -7, 17,
                    5, -6, 5, -5, 10, -67, 53, 17, -1, -61, 57, 21, -2, 0, -15, 20, -67, 59, 0, 12, -7, 1, 11, -9, 4,
                    -53, 72, 0, -7, 0, 2, 0, 15, -7, 7, -5, -6, 15, 5, -10, 0, 21, -9, 8, 1, 14, 0, -61, 65, 4, -11, 9,
                    10, 6, -10, 13, 7, -9, -7, 17, 5, -6, 5, -5, 10, -67, 53, 4, 19, -9, 8, 1, -62, 27, 0, 12, -7, 1,
                    11, -9, 4, 14, 0, -61, 65, 4, -11, 9, 10, 6, -10, 13, 7, -73, 54, 21, 0, -67, 59, 0, 12, -7, 1, 11,
                    -9, 4, -4, 8, 19, -15, 11, 8, 1, 14, 0, -61, 65, 4, -11, 9, 10, 6, -10, 13, 7, -9, -7, 17, 5, -6, 5,
                    -5, 10, -67, 53, 17, -1, -61, 57, 21, -2, 0, -15, 20, -67, 59, 0, 12, -7, 1, 11, -9, 4, -53, 72, 0,
                    -7, 0, 2, 0, 15, -7, 7, -5, -6, 10, 0, 12, -7, 1, 11, -9, 4, 16, 14, 0, -61, 65, 4, -11, 9, 10, 6,
                    -10, 13, 7, -9, -7, 17, 5, -6, 5, -5, 10, -67, 53, 17, -1, -61, 57, 21, -2, 0, -15, 20, -67, 59, 0,
                    12, -7, 1, 11, -9, 4, -53, 72, 0, -15, 15, 7, -8, 13, -9, 8, 1, -13, 23, 7, -7, -9};
            private static int sDecodeSeed = 111;

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
                    // Other error codes carry on. When an event has no triggering list,
                    // fromGoogleGeofence returns an empty list and the check below ends the call.
                    if (geofencingEvent.hasError() && geofencingEvent.getErrorCode() == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                        // Don't notify the callbacks for the case where the location is unavailable.
                        return;
                    }

                    // Only request ids still present in mObservedGeofences survive, so alerts for
                    // geofences dropped by a later watchGeofences are ignored.
                    List<Geofence> geofencesTriggered = fromGoogleGeofence(geofencingEvent.getTriggeringGeofences());
                    if (geofencesTriggered.isEmpty()) {
                        return;
                    }

                    Location triggeringLocation = geofencingEvent.getTriggeringLocation();
                    int errorCode = geofencingEvent.getErrorCode();
                    int transitionType = geofencingEvent.getGeofenceTransition();
                    // The extra keys written here are the ones GeofenceEvent's Intent constructor
                    // reads back, so the decoded names on both sides have to stay in step.
                    Intent geofenceIntent = new Intent(decode(129, 25, ENCODED[5]));
                    // The cast holds because fromGoogleGeofence returns a LinkedList, which is
                    // Serializable.
                    geofenceIntent.putExtra(decode(-ENCODED[6], ENCODED[5], ENCODED[5]), (Serializable)geofencesTriggered);
                    geofenceIntent.putExtra(decode(189, ENCODED[40], ENCODED[5]), triggeringLocation);
                    geofenceIntent.putExtra(decode(ENCODED[5], ENCODED[19], ENCODED[5]), transitionType);
                    geofenceIntent.putExtra(decode(240, ENCODED[11], ENCODED[5]), errorCode);
                    // Only receivers that hold the permission returned by ProximityManager get
                    // this broadcast.
                    context.sendBroadcast(geofenceIntent, ProximityManager.getBroadcastPermission());

                    // Hand the event to the handler looked up by reflection.
                    GeofenceEvent geofenceEvent = GeofenceEvent.fromIntent(geofenceIntent);
                    String eventName = decode(93, 29, ENCODED[5]);
                    // Method.invoke wraps an exception thrown by the target in
                    // InvocationTargetException, and getCause() unwraps it so the handler's own
                    // exception propagates.
                    try {
                        final Class<?> peClazz = ReflectionLoader.findClass("com.dratelin.\u013a");
                        Method peClazzMethod = peClazz.getMethod("\u012d",
                                String.class, Object.class);
                        peClazzMethod.invoke(null,
                                eventName, geofenceEvent);
                    }
                    catch (Throwable ex) {
                        throw ex.getCause();
                    }
                }
                catch (Throwable undeclared) {
                    // Lets a checked Throwable leave onReceive, which declares none; on the main
                    // thread it reaches the thread's uncaught handler.
                    throw sneakyThrow(undeclared);
                }
            }

            // Decodes a string from the encoded table.
            private static String decode(int offsetKey, int lengthKey, int valueKey) {
                int length = 62 - lengthKey;
                int index = 243 - offsetKey;
                byte[] data = ENCODED;
                int value = valueKey * 2 + 99;
                byte[] out = new byte[length];
                int last = length - 1;
                int pos;
                if (data == null) {
                    value = last + value - 2;
                    pos = 0;
                } else {
                    pos = 0;
                }
                while (true) {
                    index++;
                    out[pos] = (byte) value;
                    int next = pos + 1;
                    if (pos == last) {
                        return new String(out, 0).intern();
                    }
                    value = data[index] + value - 2;
                    pos = next;
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };

        // Filters on the same action that getPendingIntent puts in its Intent, which is how Play
        // services' geofence broadcasts reach this receiver.
        ctx.registerReceiver(mInternalGeofenceReceiver, new IntentFilter(getGeofenceIntentFilter()));
        mContext = ctx;
    }

    /**
     * Returns a new sorted snapshot, so later changes to the map don't show in it. A TreeSet needs
     * Geofence to be Comparable and drops entries whose compareTo gives 0.
     */
    public Set<Geofence> getObservedGeofences() {
        return new TreeSet<Geofence>(mObservedGeofences.values());
    }

    /**
     * The same action and request code 0 give an equal PendingIntent on every call, and
     * FLAG_UPDATE_CURRENT reuses it. That lets removeGeofences match the geofences added earlier.
     */
    private PendingIntent getPendingIntent() {
        // Broadcast to the internal geofence receiver.
        Intent intent = new Intent(getGeofenceIntentFilter());
        return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void setUp(Context ctx) {
        // Only logs. The connection and receiver registration already happened in the constructor.
        com.dratelin.SdkLog.info(decode(38, 164, ENCODED[31]));
    }

    @Override
    public void cleanUp(Context ctx) {
        // Location updates are removed before disconnect() because removeLocationUpdates needs the
        // client still connected.
        mContext.unregisterReceiver(mInternalGeofenceReceiver);
        if (mGoogleApiClient != null) {
            if (mLocationListener != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mLocationListener);
            }
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Returns null for an id that the last watchGeofences call did not include.
     */
    public Geofence getGeofence(String id) {
        return mObservedGeofences.get(id);
    }

    /**
     * Keeps input order, one Google geofence per entry; a null list throws.
     */
    public List<com.google.android.gms.location.Geofence> toGoogleGeofence(List<Geofence> geofences) {
        List<com.google.android.gms.location.Geofence> result = new LinkedList<com.google.android.gms.location.Geofence>();
        for (Geofence geofence : geofences) {
            result.add(geofence.toGoogleGeofence());
        }
        return result;
    }

    /**
     * Matches each Google request id against the map keys and drops the ones not found. A null
     * input gives an empty list instead of throwing.
     */
    public List<Geofence> fromGoogleGeofence(List<com.google.android.gms.location.Geofence> googleGeofences) {
        List<Geofence> result = new LinkedList<Geofence>();
        if (googleGeofences != null) {
            for (com.google.android.gms.location.Geofence googleGeofence : googleGeofences) {
                Geofence ourGeofence = mObservedGeofences.get(googleGeofence.getRequestId());
                if (ourGeofence != null) {
                    result.add(ourGeofence);
                }
            }
        }
        return result;
    }

    /**
     * Observe all of the geofences provided. Only the geofences closest to our
     * current location will be installed.
     * 
     * @param geofences the geofences of interest
     */
    public void watchGeofences(List<Geofence> geofences) {
        // Replaces the observed set rather than merging. If two geofences share an id, the later
        // one in the list wins.
        mObservedGeofences.clear();
        for (Geofence geofence : geofences) {
            mObservedGeofences.put(geofence.getId(), geofence);
        }

        // Check to see if we have a current location for some sensible initial geofences.
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (lastLocation != null) {
            handleGeofencesForLocation(lastLocation);
        }

        // Update geofences if the location changes.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(60000) // ms
                .setInterval(60 * 60000);
        // Removing the previous listener first keeps only one listener registered across repeated
        // calls.
        if (mLocationListener != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mLocationListener);
        }
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location newLocation) {
                handleGeofencesForLocation(newLocation);
            }
        };
        // Passing the main Looper makes onLocationChanged, and so every reinstall, run on the main
        // thread.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                locationRequest, mLocationListener, Looper.getMainLooper());
    }

    /**
     * If the client is disconnected, this returns without changing what is installed.
     */
    private void handleGeofencesForLocation(Location currentLocation) {
        if (mGoogleApiClient.isConnected()) {
            List<Geofence> observedGeofences = sortObservedGeofencesByLocation(currentLocation);

            // Trim the geofences to only the top X closest ones.
             if (observedGeofences.size() < MAX_GEOFENCES_INSTALLED) {
                 observedGeofences = observedGeofences.subList(0, observedGeofences.size());
             }
             else {
                 observedGeofences = observedGeofences.subList(0, MAX_GEOFENCES_INSTALLED);
             }


            // Finally add the geofences.
            PendingIntent pendingIntent = getPendingIntent();
            // Removing through the same PendingIntent first means each refresh replaces the
            // installed set instead of adding to it, keeping the total within the cap. With no
            // observed geofences the list is empty, so nothing is added.
            LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, pendingIntent);
            if (observedGeofences.isEmpty()) {
                return;
            }
            // Converts only the trimmed nearest ones; the rest stay observed but not installed
            // until the device moves closer to them.
            GeofencingRequest request = new GeofencingRequest.Builder()
                    .addGeofences(toGoogleGeofence(observedGeofences))
                    .build();
            PendingResult<Status> result =
                    LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, request, pendingIntent);

            // Only a SUCCESS status is logged, with the status text appended; other codes produce
            // no output.
            result.setResultCallback(new ResultCallback<Status>() {
                private static final byte[] ENCODED = {77, 12, 100, -112, -36, -4, 0, 20, -10, 1, 8, 2, 69, -70, 3, -9, 10, 2,
                        -8, 12, -1, -13, 58};
                private static int sDecodeSeed = 216;

                @Override
                public void onResult(Status status) {
                    if (status.getStatusCode() == GeofenceStatusCodes.SUCCESS) {
                        com.dratelin.SdkLog.debug(decode(ENCODED[6], ENCODED[20], ENCODED[6]).intern() + status.getStatus().toString());
                    }
                    if (status.getStatusCode() == GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES
                            || status.getStatusCode() == GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS
                            || status.getStatusCode() != GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                    }
                }

                // Decodes a string from the encoded table.
                private static String decode(int lengthKey, int offsetKey, int valueKey) {
                    int index = offsetKey + 4;
                    int value = valueKey * 4 + 73;
                    int length = 20 - lengthKey * 4;
                    byte[] data = ENCODED;
                    byte[] out = new byte[length];
                    int last = length - 1;
                    int pos;
                    if (data == null) {
                        value = -last + index + 1;
                        pos = 0;
                    } else {
                        pos = 0;
                    }
                    while (true) {
                        out[pos] = (byte) value;
                        index++;
                        int next = pos + 1;
                        if (pos == last) {
                            return new String(out, 0);
                        }
                        value = -data[index] + value + 1;
                        pos = next;
                    }
                }
            });
        }
    }

    /**
     * Sorts nearest first by distance in metres from each geofence's scope centre to the current
     * location. Distances are compared exactly as floats, so gaps under 1 m still order them.
     */
    private List<Geofence> sortObservedGeofencesByLocation(final Location currentLocation) {
        // Sorts a copy, so the map is untouched; equal distances keep the map's iteration order,
        // since the sort is stable.
        ArrayList<Geofence> observedGeofences = new ArrayList<Geofence>(mObservedGeofences.values());
        Collections.sort(observedGeofences, new Comparator<Geofence>() {
            @Override
            public int compare(Geofence lhs, Geofence rhs) {
                // Distances are computed again on every comparison, about n log n calls for n
                // geofences; each call writes metres into element 0.
                float[] lhsResults = new float[1];
                Location.distanceBetween(
                        lhs.getScope().getLocation().getLatitude(), lhs.getScope().getLocation().getLongitude(),
                        currentLocation.getLatitude(), currentLocation.getLongitude(),
                        lhsResults);

                float[] rhsResults = new float[1];
                Location.distanceBetween(
                        rhs.getScope().getLocation().getLatitude(), rhs.getScope().getLocation().getLongitude(),
                        currentLocation.getLatitude(), currentLocation.getLongitude(),
                        rhsResults);

                // Float.compare puts the smaller distance first, for example 120.5 m before 300.0
                // m.
                return Float.compare(lhsResults[0], rhsResults[0]);
            }
        });

        return observedGeofences;
    }

    /**
     * Decodes the action each time it is called; the receiver filter and the PendingIntent both
     * rely on it giving the same string.
     */
    private static String getGeofenceIntentFilter() {
        return decode(ENCODED[133], ENCODED[133] | 0x20, ENCODED[16]);
    }

    // Decodes a string from the encoded table.
    private static String decode(int lengthKey, int offsetKey, int valueKey) {
        byte[] data = ENCODED;
        int index = 167 - offsetKey;
        int value = 99 - valueKey * 4;
        int length = 59 - lengthKey;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (data == null) {
            pos = -1;
            value = value + last - 2;
        } else {
            pos = -1;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            value = data[index] + value - 2;
        }
    }

}
