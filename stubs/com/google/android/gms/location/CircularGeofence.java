// Part of the stand-in for Google Play services' geofencing (com.google.android.gms.location): the value
// Geofence.Builder builds, and the geofence GeofencingEvent hands back.
package com.google.android.gms.location;

final class CircularGeofence implements Geofence {
    final String requestId;
    final int transitionTypes;
    final double latitude;
    final double longitude;
    final float radius;
    /** SystemClock.elapsedRealtime() at which the geofence lapses; Long.MAX_VALUE never. */
    final long expiresAt;

    CircularGeofence(String requestId, int transitionTypes, double latitude, double longitude, float radius,
            long expiresAt) {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expiresAt = expiresAt;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }
}
