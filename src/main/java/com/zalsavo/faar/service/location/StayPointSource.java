/*
 * Learns recurring places from location fixes and offers those visited at least twice as points of
 * interest. onLocationChanged tracks a stay anchored on one fix and records a visit through
 * visit(), which merges it into a stored spot or adds a new one and saves the whole list as JSON.
 * The list, the anchor and the visited flag are all shared under the object's lock.
 */
package com.zalsavo.faar.service.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.qlabs.poi.PointOfInterestSource;
import com.zalsavo.faar.service.user.UserResetListener;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Learns the points of interest from the location fixes: fixes that stay within RADIUS_M of a stay's
 * first fix for MIN_STAY_MS make a visit to that spot, and a spot visited more than once is a point
 * of interest. The spots are kept in preferences until the user is reset.
 */
public final class StayPointSource implements PointOfInterestSource, UserResetListener {

    private static final double RADIUS_M = 100;
    /**
     * 600000 ms, that is ten minutes.
     */
    private static final long MIN_STAY_MS = 10 * 60 * 1000;
    private static final String PREFERENCES = "com.zalsavo.faar.poi";
    private static final String KEY_SPOTS = "spots";

    private static final class Spot {
        double latitude;
        double longitude;
        int visits;
    }

    private final Gson gson = new Gson();
    private final SharedPreferences preferences;
    private final List<Spot> spots;
    private android.location.Location stay;
    private boolean visited;

    public StayPointSource(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        Spot[] kept = gson.fromJson(preferences.getString(KEY_SPOTS, "[]"), Spot[].class);
        // The list from Arrays.asList is fixed-size, so it is copied into an ArrayList that
        // visit() can add to; with nothing saved, the "[]" default gives an empty list.
        spots = new ArrayList<Spot>(Arrays.asList(kept));
    }

    public synchronized void onLocationChanged(android.location.Location fix) {
        // A first fix, or one beyond RADIUS_M from the anchor, starts a new stay; fixes inside the
        // radius never move the anchor. Example: anchor at t=0, an in-range fix at 9 min does
        // nothing, one at 10 min records a visit, and later in-range fixes record none.
        if (stay == null || LocationEngine.distance(stay.getLatitude(), stay.getLongitude(),
                fix.getLatitude(), fix.getLongitude()) > RADIUS_M) {
            stay = fix;
            visited = false;
        } else if (!visited && fix.getTime() - stay.getTime() >= MIN_STAY_MS) {
            visited = true;
            visit(stay.getLatitude(), stay.getLongitude());
        }
    }

    private void visit(double latitude, double longitude) {
        Spot visitedSpot = null;
        // Every spot is checked, so when several lie within RADIUS_M the last one in list order
        // gets the visit.
        for (Spot spot : spots) {
            if (LocationEngine.distance(spot.latitude, spot.longitude, latitude, longitude) <= RADIUS_M) {
                visitedSpot = spot;
            }
        }
        if (visitedSpot == null) {
            visitedSpot = new Spot();
            visitedSpot.latitude = latitude;
            visitedSpot.longitude = longitude;
            spots.add(visitedSpot);
        }
        visitedSpot.visits++;
        preferences.edit().putString(KEY_SPOTS, gson.toJson(spots)).apply();
    }

    @Override
    public synchronized List<PrivatePointOfInterest> getPointsOfInterest() {
        List<PrivatePointOfInterest> points = new ArrayList<PrivatePointOfInterest>();
        for (Spot spot : spots) {
            // The numbers in the names follow output order, so a spot that newly qualifies earlier
            // in the list shifts the names of the spots after it.
            if (spot.visits > 1) {
                points.add(new PrivatePointOfInterest("Point of interest " + (points.size() + 1),
                        spot.latitude, spot.longitude));
            }
        }
        return points;
    }

    @Override
    public synchronized void onUserReset() {
        spots.clear();
        // With no anchor, the next fix starts a fresh stay and clears visited.
        stay = null;
        preferences.edit().clear().apply();
    }
}
