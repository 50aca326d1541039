/*
 * Represents one geofence transition: the geofences that fired, the location that fired them, the
 * transition type and an error code. It is built either from its four values or, through
 * fromIntent, from the extras of a broadcast Intent, which are read under keys that decode builds
 * from the byte table. error() wraps a non-zero error code in an inner helper that compares it
 * against Play services geofence status codes. Type holds the enter and exit transition constants.
 */
package com.dratelin.geofencing;

import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.GeofenceStatusCodes;
import com.dratelin.model.content.Geofence;

import java.util.List;

public class GeofenceEvent {
    /**
     * Signed byte table read by decode: the first byte comes from valueKey, and each later entry
     * is added as a delta to the running value.
     */
    private static final byte[] ENCODED = {66, 8, -100, -46, 12, -2, -63, 63, 2, -13, 7, 8, 4, -12, 11, 5, -11, -9, 15, 3, -8,
            3, -7, 8, -69, 51, 15, -3, -63, 55, 19, -4, -2, -17, 18, -69, 57, -2, 10, -9, -1, 9, -11, 2, -55, 55, 13, 0,
            -3, 3, -19, 4, 12, -11, 1, 12, -2, -63, 63, 2, -13, 7, 8, 4, -12, 11, 5, -11, -9, 15, 3, -8, 3, -7, 8, -69,
            51, 15, -3, -63, 55, 19, -4, -2, -17, 18, -69, 57, -2, 10, -9, -1, 9, -11, 2, -55, 70, -2, -9, -2, 0, -2,
            13, -9, 5, -7, -8, 13, 3, -12, -2, 19, -11, 6, -1, 12, -2, -63, 63, 2, -13, 7, 8, 4, -12, 11, 5, -11, -9,
            15, 3, -8, 3, -7, 8, -69, 51, 15, -3, -63, 55, 19, -4, -2, -17, 18, -69, 57, -2, 10, -9, -1, 9, -11, 2, -55,
            70, -2, -9, -2, 0, -2, 13, -9, 5, -7, -8, 8, -2, 10, -9, -1, 9, -11, 2, 14, 12, -2, -63, 63, 2, -13, 7, 8,
            4, -12, 11, 5, -11, -9, 15, 3, -8, 3, -7, 8, -69, 51, 15, -3, -63, 55, 19, -4, -2, -17, 18, -69, 57, -2, 10,
            -9, -1, 9, -11, 2, -55, 70, -2, -17, 13, 5, -10, 11, -11, 6, -1, -15, 21, 5, -9, -11};
    private static int sDecodeSeed = 181;
    private List<Geofence> mTriggeringGeofences;
    private Location mTriggeringLocation;
    private int mGeofenceTransitionType;
    private int mErrorCode;

    /**
     * Stores the given references as they are, without copying the list and without checking any
     * value.
     */
    public GeofenceEvent(List<Geofence> triggeringGeofences, Location triggeringLocation, int geofenceTransition, int errorCode) {
        mTriggeringGeofences = triggeringGeofences;
        mTriggeringLocation = triggeringLocation;
        mGeofenceTransitionType = geofenceTransition;
        mErrorCode = errorCode;
    }

    /**
     * Reads back the four extras; the keys must match the ones the sending side used with
     * putExtra. A missing int extra falls back to 0, which error() treats as no error and which
     * matches neither Type constant. A missing list or location extra leaves that field null.
     */
    private GeofenceEvent(Intent intent) {
        // The serializable extra is cast to List<Geofence> without a check, so an element of
        // another type only fails later, when it is used.
        mTriggeringGeofences = (List<Geofence>) intent.getSerializableExtra(decode(ENCODED[38], 61, ENCODED[47]).intern());
        mTriggeringLocation = intent.getParcelableExtra(decode(ENCODED[41], ENCODED[41] | 0x70, ENCODED[47]).intern());
        mGeofenceTransitionType = intent.getIntExtra(decode(ENCODED[15], ENCODED[47], ENCODED[47]).intern(), 0);
        mErrorCode = intent.getIntExtra(decode(ENCODED[47], ENCODED[47] | 0xac, ENCODED[47]).intern(), 0);
    }

    /**
     * Only way to reach the private Intent constructor; each call parses the intent again into a
     * new event.
     */
    public static GeofenceEvent fromIntent(Intent intent) {
        return new GeofenceEvent(intent);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getGeofenceTransition() {
        return mGeofenceTransitionType;
    }

    public List<Geofence> getTriggeringGeofences() {
        return mTriggeringGeofences;
    }

    public Location getTriggeringLocation() {
        return mTriggeringLocation;
    }

    /**
     * True exactly when mErrorCode is non-zero. Each call allocates a throwaway helper through
     * error().
     */
    public boolean hasError() {
        return error() != null;
    }
    
    /**
     * Returns a new inner helper bound to this event, or null when the code is 0, so callers test
     * hasError() or check for null before using it.
     */
    public ErrorHelper error() {
        if (mErrorCode != 0) {
            return new ErrorHelper();
        }
        return null;
    }

    // Decodes a string from the encoded table.
    private static String decode(int lengthKey, int offsetKey, int valueKey) {
        int value = 99 - valueKey * 3;
        int index = 175 - offsetKey;
        byte[] data = ENCODED;
        int length = lengthKey + 52;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (data == null) {
            pos = 0;
            value = last + value;
        } else {
            pos = 0;
        }
        // Writes first and advances index before the end check, so exactly length bytes are
        // written and the table is read length - 1 times.
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte straight
                // to one char, with no charset.
                return new String(out, 0);
            }
            pos++;
            value += data[index];
        }
    }

    /**
     * Non-static inner class, so each method reads the enclosing event's mErrorCode live and
     * returns true for exactly one status code.
     */
    public class ErrorHelper {
        public boolean isLocationNotAvailable() {
            return mErrorCode == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE;
        }

        public boolean tooManyGeofencesInstalled() {
            return mErrorCode == GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES;
        }

        public boolean tooManyPendingIntents() {
            return mErrorCode == GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS;
        }
    }

    /**
     * Values 1 and 2 match the enter and exit transition constants of Play services' Geofence, so
     * they compare directly with getGeofenceTransition().
     */
    public static class Type {
        public static final int GEOFENCE_TRANSITION_ENTER = 1;
        public static final int GEOFENCE_TRANSITION_EXIT = 2;
    }
}
