// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi. There is no
// fused provider here: requests are handed on to android.location.LocationManager, the provider chosen
// from the request's priority.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the real API, nothing here checks that the client is connected, where Play services
 * throws IllegalStateException for a client not yet connected; the real methods also return a
 * PendingResult<Status>, and these return the location or nothing.
 */
public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> registered =
            new HashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    /** The newest last-known fix over all providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        return newestKnown(locationManager(client));
    }

    static Location newestKnown(LocationManager lm) {
        Location newest = null;
        for (String provider : lm.getAllProviders()) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        Looper looper = Looper.myLooper();
        requestLocationUpdates(client, request, listener, looper != null ? looper : Looper.getMainLooper());
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener, Looper looper) {
        LocationManager lm = locationManager(client);
        String provider = provider(lm, request.getPriority());
        android.location.LocationListener wrapper = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        synchronized (registered) {
            android.location.LocationListener old = registered.remove(listener);
            if (old != null) {
                lm.removeUpdates(old);
            }
            if (provider == null) {
                // No location provider is on: nothing is delivered, as with location switched off.
                return;
            }
            registered.put(listener, wrapper);
        }
        // The fused provider applies the request's smallest displacement and fastest interval;
        // here only the interval reaches a single LocationManager provider, with a distance of 0
        // m.
        lm.requestLocationUpdates(provider, request.getInterval(), 0f, wrapper, looper);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener wrapper;
        synchronized (registered) {
            wrapper = registered.remove(listener);
        }
        if (wrapper != null) {
            locationManager(client).removeUpdates(wrapper);
        }
    }

    private static String provider(LocationManager lm, int priority) {
        String wanted = priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (lm.getAllProviders().contains(wanted) && lm.isProviderEnabled(wanted)) {
            return wanted;
        }
        return lm.getBestProvider(new Criteria(), true);
    }

    static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
