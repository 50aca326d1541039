package com.pelroren.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Singleton that delivers a single fused location fix and then stops. The current context must
 * implement LocationFound, or the casts throw. When Play services are unavailable it is told
 * through locationFailed, and an Activity context also shows Play services' error dialog.
 */
public class LocationManger implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    // Milliseconds per second
    public static final int MILLISECONDS_PER_SECOND = 1000;
    // Update frequency in seconds
    public static final int UPDATE_INTERVAL_IN_SECONDS = 5;
    // Update frequency in milliseconds
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
    // The fastest update frequency, in seconds
    public static final int FAST_CEILING_IN_SECONDS = 1;
    // A fast frequency ceiling in milliseconds
    public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = MILLISECONDS_PER_SECOND * FAST_CEILING_IN_SECONDS;
    private static Context context;
    private static LocationManger manager;
    // Location Client
    private GoogleApiClient mGoogleApiClient;
    // Location Request
    private LocationRequest mLocationRequest;

    String currentAlertType = "0";


    private Location currentLocation = null;


    private LocationManger() {
    }

    /**
     * Always the same instance, but each call replaces the static context. The most recent caller
     * receives all callbacks.
     */
    public static LocationManger getInstance(final Context _context) {
        if (manager == null) {
            manager = new LocationManger();
        }
        context = _context;
        return manager;
    }

    /**
     * Set Location Settings
     */
    public void setUpLocation() {
        // Builds and connects the client; location updates begin in onConnected. Must run before
        // stopPeriodicUpdates, which reads mGoogleApiClient.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(FAST_INTERVAL_CEILING_IN_MILLISECONDS);

        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient
                .Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();
    }

    /**
     * In response to a request to start updates, send a request to Location
     * Services
     */
    private void startPeriodicUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * Check if Google play services are available
     *
     * @return boolean
     */
    private boolean servicesConnected() {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(context);
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            // Continue
            return true;
            // Google Play services was not available for some reason
        } else {
            // Play services' error dialog needs an Activity; the caller is told of the failure
            // either way.
            if (context instanceof Activity) {
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
                        (Activity) context, 0);
                if (errorDialog != null) {
                    errorDialog.show();
                }
            }
            ((LocationFound) context).locationFailed();
            return false;
        }
    }

    /**
     * This functin will return if Gps is enable or not
     *
     * @param appContext Context
     * @return boolean
     */
    public static boolean isGpsEnabled(final Context appContext) {

        final LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);


        boolean gps_enabled = false;


        try {

            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (final Exception ex) {

            ex.printStackTrace();

        }


        return gps_enabled;

    }

    /**
     * In response to a request to stop updates, send a request to Location
     * Services-
     */
    private void stopPeriodicUpdates() {

        // Updates can only be removed through a connected client; when disconnected, nothing is
        // done.
        if (mGoogleApiClient.isConnected()) {


            /*
             * Remove current location updates
			 */


            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    public void stopLocationUpdate() {
        stopPeriodicUpdates();
    }

    /**
     * Location listener implementation when location  fail to get
     *
     * @param connectionResult ConnectionResult
     */
    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        ((LocationFound) context).locationFailed();
    }

    /***
     * When the location client connect to location services
     *
     * @param bundle Bundle
     */

    @Override
    public void onConnected(final Bundle bundle) {
        if (servicesConnected()) {
            startPeriodicUpdates();
        }
    }

    /**
     * When the location client disconnect from location services
     *
     * @param i int
     */
    @Override
    public void onConnectionSuspended(final int i) {
    }

    /**
     * When receive location update
     *
     * @param location Location updated
     */
    @Override
    public void onLocationChanged(final Location location) {
        ((LocationFound) context).locationFound(location);

        // One-shot: the first fix ends the updates.
        stopLocationUpdate();
        mGoogleApiClient.disconnect();
    }


    public interface LocationFound {

        public void locationFound(Location location);

        public void locationFailed();
    }

    /**
     * Spherical law of cosines on a sphere. The arc in degrees is times 60 nautical miles per
     * degree, times 1.1515 statute miles per nautical mile, giving miles. Example: points one
     * degree of latitude apart give 60 * 1.1515 = 69.09.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        Log.v("Lat1, Lon1, Lat2, Lon2", lat1 + ",,," + lon1 + ",,," + lat2 + ",,," + lon2);

        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1))
                * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));
        dist = Math.acos(Math.min(dist, 1.0));
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;


        Log.v("Distance is", "" + dist);
        return (dist);
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

}
