// Stand-in for Google Play services' com.google.android.gms.location.Geofence: a circular region watched by
// the GeofencingApi stand-in.
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private int transitionTypes;
        /**
         * Defaults to never expiring, where the real build throws IllegalArgumentException when no
         * expiration duration was set.
         */
        private long expirationDuration = NEVER_EXPIRE;
        private double latitude;
        private double longitude;
        private float radius;
        private boolean regionSet;

        public Builder() {
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radiusMeters) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radiusMeters;
            this.regionSet = true;
            return this;
        }

        public Geofence build() {
            if (requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (transitionTypes == 0) {
                throw new IllegalArgumentException("Transitions types not set.");
            }
            if (!regionSet) {
                throw new IllegalArgumentException("Geofence region not set.");
            }
            long expiresAt = expirationDuration < 0 ? Long.MAX_VALUE
                    : android.os.SystemClock.elapsedRealtime() + expirationDuration;
            return new CircularGeofence(requestId, transitionTypes, latitude, longitude, radius, expiresAt);
        }
    }
}
