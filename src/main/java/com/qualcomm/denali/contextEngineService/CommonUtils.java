package com.qualcomm.denali.contextEngineService;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;

import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.DenaliTimeWindow;

import java.util.Calendar;

/**
 * Helpers shared by the context engine's components: places, times of the week, contacts.
 */
public final class CommonUtils {

    private static final long SECONDS_PER_DAY = 24L * 60 * 60;

    private CommonUtils() {
    }

    /** The contact a phone number belongs to; id 0 and an empty key when it belongs to none. */
    public static class ContactIdentifier {
        public long nContactId;
        public String lookupKey = "";

        public ContactIdentifier() {
        }
    }

    /**
     * The cluster of visits the place stands for, as the inference engine's durations table knows it.
     * @return the cluster id, or -1 when the place is unknown or the table is missing.
     */
    public static int POIToClusterId(DenaliDBAdapter dbAdapter, DenaliLocation location) {
        if (location == null || location.poiId < 0) {
            return -1;
        }
        try {
            Cursor cursor = dbAdapter._database.rawQuery(
                    "SELECT clusterId FROM VUInferenceEngineDurations WHERE clusterId=? LIMIT 1",
                    new String[] {String.valueOf(location.poiId)});
            try {
                return cursor.moveToFirst() ? cursor.getInt(0) : -1;
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            return -1;
        }
    }

    /** Fills out[0] and out[1] with the window's start and end in seconds of the week. */
    public static void DenaliTimeWindowToSeconds(DenaliTimeWindow timeWindow, long[] out) {
        out[0] = timeWindow.startDayOfWeek * SECONDS_PER_DAY + timeWindow.startSecondOfDay;
        out[1] = timeWindow.endDayOfWeek * SECONDS_PER_DAY + timeWindow.endSecondOfDay;
    }

    /** A condition on column for range[0]..range[1]; a range that wraps over the week's end is split. */
    public static String GetQueryStringDBIsInRange(String column, long[] range) {
        if (range[0] <= range[1]) {
            return column + ">=" + range[0] + " AND " + column + "<=" + range[1];
        }
        return "(" + column + ">=" + range[0] + " OR " + column + "<=" + range[1] + ")";
    }

    /** Seconds since the start of the local week (Sunday 00:00) for a time in epoch seconds. */
    public static long GetTOW(long epochSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epochSeconds * 1000);
        long day = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        return day * SECONDS_PER_DAY
                + calendar.get(Calendar.HOUR_OF_DAY) * 3600L
                + calendar.get(Calendar.MINUTE) * 60L
                + calendar.get(Calendar.SECOND);
    }

    /** Looks the number up in the contacts. */
    public static ContactIdentifier ContactIdentiferByPhoneNumber(Context context, String number) {
        ContactIdentifier identifier = new ContactIdentifier();
        if (number == null || number.length() == 0) {
            return identifier;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY},
                null, null, null);
        if (cursor == null) {
            return identifier;
        }
        try {
            if (cursor.moveToFirst()) {
                identifier.nContactId = cursor.getLong(0);
                String lookupKey = cursor.getString(1);
                identifier.lookupKey = lookupKey != null ? lookupKey : "";
            }
        } finally {
            cursor.close();
        }
        return identifier;
    }

    /** The number with everything but digits removed, keeping a leading "+". */
    public static String CleanPhoneNumber(String number) {
        StringBuilder clean = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isDigit(c) || (c == '+' && clean.length() == 0)) {
                clean.append(c);
            }
        }
        return clean.toString();
    }
}
