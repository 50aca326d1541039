/*
 * Geofence content object that can be turned into a Google Play services geofence. Its identity is
 * the base id with GEOFENCE_PREFIX in front; getId, equals, hashCode, getRequestId and
 * toGoogleGeofence all use that prefixed id. When deserialized, an instance links itself to the
 * geofence manager's copy with the same id, and tag reads and writes go to that copy, so tags hold
 * across serialized copies.
 */
package com.dratelin.model.content;

import com.dratelin.ProximityManager;
import com.dratelin.SdkLog;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class Geofence extends MongoDBObject implements DeployedDataAnchor {

    public static final long serialVersionUID = 923291193005271959L;

    /**
     * Area of the geofence: a radius around a Location, plus a description.
     */
    public static class Scope implements Serializable {

        public static final long serialVersionUID = 923291193005271958L;

        /**
         * Location data with a type string and a coordinates array; the first pair supplies
         * latitude and longitude.
         */
        public static class Location implements Serializable {
            public static final long serialVersionUID = 923291193005271957L;

            private String type;
            private double[][] coordinates;

            public String getType() {
                return type;
            }

            public double[][] getCoordinates() {
                return coordinates;
            }

            public double getLatitude() {
                // Index [0][0] is latitude and [0][1] is longitude. Throws if coordinates is null
                // or empty.
                return coordinates[0][0];
            }

            public double getLongitude() {
                return coordinates[0][1];
            }
        }

        private float radius;
        private String description;
        private Location location;

        public float getRadius() {
            return radius;
        }

        public String getDescription() {
            return description;
        }

        public Location getLocation() {
            return location;
        }

    }

    private String name;
    private Scope scope;

    /**
     * Transient, so a tag never travels through Java serialization; a deserialized copy reaches a
     * tag through mOriginalGeofence instead.
     */
    private transient Object mTag;

    /**
     * Set only in readObject. When non-null, getTag and setTag delegate to it.
     */
    private Geofence mOriginalGeofence;

    private static final byte[] encodedBytes = new byte[]
            {88, 115, -112, -43, 2, 17, -3, -4, 0, 16, -7, -1, 79, 5, 48, 18, -11, 4, 19, 5, 72, -80, 23, -2, 49, 30};
    private static int key = 144;
    private static final String GEOFENCE_PREFIX;
    private static final String GEOFENCE_TO_STRING_PREFIX;
    private static final String GEOFENCE_TAG_PREFIX;
    private static final String GEOFENCE_TAG_SUFFIX;
    static {
        // The static block sits after the encodedBytes initializer, and static initializers run in
        // textual order, so decode sees the filled table. The strings are interned once per class
        // load.
        GEOFENCE_PREFIX = decode(encodedBytes[4], -encodedBytes[16], -encodedBytes[16] + 4).intern();
        GEOFENCE_TAG_PREFIX = decode(encodedBytes[8], encodedBytes[8], encodedBytes[5]).intern();
        GEOFENCE_TO_STRING_PREFIX = decode(9, encodedBytes[4], 13).intern();
        GEOFENCE_TAG_SUFFIX = decode(-encodedBytes[16], -encodedBytes[16], encodedBytes[8]).intern();
    }

    private Geofence() {
        super();
    }

    @Override
    public String getId() {
        // Every id this class hands out carries GEOFENCE_PREFIX, so it can't collide with an id of
        // a different object type that shares the same base id.
        return GEOFENCE_PREFIX + super.getId();
    }

    @Override
    public int hashCode() {
        // hashCode and equals both use the prefixed id, so instances with equal ids behave as one
        // key in hash collections.
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // The exact class must match, not just be assignable, and a null argument gives false.
        if (other == null || !getClass().equals(other.getClass()))
            return false;
        return ((Geofence)other).getId().equals(getId());
    }

    private void readObject(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        // defaultReadObject must run first: getId needs the restored base id before it is used to
        // find the manager's matching geofence.
        stream.defaultReadObject();
        mOriginalGeofence = ProximityManager.getGeofenceManager().getGeofence(getId());
    }

    public Object getTag() {
        // With a linked geofence, the tag comes from it, and the chain follows each link until an
        // instance with no link returns its own mTag.
        return mOriginalGeofence != null
                ? mOriginalGeofence.getTag() : mTag;
    }

    public void setTag(Object tag) {
        if (mOriginalGeofence != null) {
            mOriginalGeofence.setTag(tag);
        } else {
            mTag = tag;
            // Logs only when this instance holds the tag itself, not when it forwards to the
            // linked geofence.
            SdkLog.debug(GEOFENCE_TAG_PREFIX + tag + GEOFENCE_TAG_SUFFIX + this);
        }
    }

    public String getRequestId() {
        // Same prefixed id that toGoogleGeofence uses as the request id, so callbacks from Play
        // services can be matched back here.
        return getId();
    }

    public String getName() {
        return name;
    }

    public Scope getScope() {
        return scope;
    }

    @Override
    public String toString() {
        return GEOFENCE_TO_STRING_PREFIX + getId();
    }

    public com.google.android.gms.location.Geofence toGoogleGeofence() {
        // Builds a circle that reports both enter and exit and never expires. Requires scope and
        // its location to be non-null with at least one coordinate pair.
        return new com.google.android.gms.location.Geofence.Builder()
                .setRequestId(getId())
                .setTransitionTypes(com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER
                        | com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT)
                .setExpirationDuration(
                        com.google.android.gms.location.Geofence.NEVER_EXPIRE)
                .setCircularRegion(getScope().getLocation().getLatitude(),
                        getScope().getLocation().getLongitude(),
                        getScope().getRadius()).build();
    }

    // Rebuilds an obfuscated string from the byte table
    private static String decode(int i, int i2, int i3) {
        byte[] bArr = encodedBytes;
        // The first argument sets the output length (12 minus it), the second sets the table start
        // index, and the third sets the first byte. Each later byte is the previous value plus 4
        // minus the next table entry.
        int i4 = i3 * 3 + 64;
        int i5 = 15 - i2;
        int length = 12 - i;
        byte[] bArr2 = new byte[length];
        int last = length - 1;
        int i6;
        int i7;
        if (bArr == null) {
            i6 = -1;
            i7 = i5;
            i7++;
            i4 = -i5 + last + 4;
        } else {
            i7 = i5;
            i6 = -1;
        }

        while (true) {
            i6++;
            bArr2[i6] = (byte) i4;
            // The loop writes one byte per pass and returns once the last slot is filled. The
            // String(byte[], int) constructor puts the given high byte above each char.
            if (i6 == last) {
                return new String(bArr2, 0);
            }
            byte b = bArr[i7];
            i7++;
            i4 = -b + i4 + 4;
        }
    }


}
