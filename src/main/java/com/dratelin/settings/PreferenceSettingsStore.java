/*
 * Loads startup values from an Android SharedPreferences file into a DefaultSettings object, then
 * answers single-key lookups from that same file. load must run first, because it opens the
 * preferences and stores them in the field that getString, getInt and getBoolean read; before that
 * the field is null. The file name and the keys that load uses are built at run time by
 * decodeString from a static byte table. App key and secret are copied only when the defaults have
 * no value yet, while the halted flag replaces the default whenever its key is present.
 */
package com.dratelin.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads settings from shared preferences.
 * It fills the app key, secret and halted state of the default settings,
 * and answers lookups of single string, int and boolean settings.
 */
public class PreferenceSettingsStore implements Settings.SettingsSource {

    private static final String APP_KEY_PREF = "mobiquity.apm.appkey";
    private static final String SECRET_PREF = "mobiquity.apm.secret";
    private static final String IS_HALTED_PREF = "mobiquity.apm.ishalted";

    /**
     * Set once in load and read by every getter; it stays null until load has run.
     */
    private SharedPreferences preferences;
    /**
     * Source table for decodeString: a string is built from a starting value plus a run of bytes
     * read from this array, so changing any entry alters the names and keys that load derives from
     * it.
     */
    private static final byte[] ENCODED_STRINGS = new byte[]{126, 124, -87, -117, -15, -2, 5, -6, -1, -17, 0, 14, -22, 8, -9, -2, -5, 10, -10, -11, -7, 9, -14, -8, 72, -54, -18, 0, 60, -62, -13, 8, 4, -14, -11, 12, -2, -5, 10, -10, -11, -7, 9, -14, -8, 72, -54, -18, 0, 60, -72, 11, -1, -18, 10, -18, -5, 10, -10, -11, -7, 9, -14, -8, 72, -54, -18, 0, 60, -54, -18, -3, 2, 3, -23};
    private static int KEY_SEED = 211;

    @Override
    public void load(Context context, DefaultSettings defaultSettings) {
        byte[] encoded = ENCODED_STRINGS;
        byte first = encoded[8];
        // Mode 0 is Context.MODE_PRIVATE; the file name is produced by decodeString, and intern
        // returns the pooled String instance for it.
        preferences = context.getSharedPreferences(decodeString(first, -first, encoded[21]).intern(), 0);
        // The key is decoded twice with the same arguments, once for the contains test and once
        // for the read; the null guard lets an app key already set on the defaults win over the
        // stored one.
        if (preferences.contains(decodeString(51, ENCODED_STRINGS[10], ENCODED_STRINGS[72]).intern()) && defaultSettings.appKey == null) {
            defaultSettings.appKey = preferences.getString(decodeString(51, ENCODED_STRINGS[10], ENCODED_STRINGS[72]).intern(), null);
        }
        // Same rule as the app key, with a different start offset into the table selecting another
        // key.
        if (preferences.contains(decodeString(32, ENCODED_STRINGS[10], ENCODED_STRINGS[72]).intern()) && defaultSettings.secret == null) {
            defaultSettings.secret = preferences.getString(decodeString(32, ENCODED_STRINGS[10], ENCODED_STRINGS[72]).intern(), null);
        }
        SharedPreferences prefs = preferences;
        byte[] haltedEncoded = ENCODED_STRINGS;
        // Unlike the two strings there is no null guard here, so a stored halted flag always
        // overwrites the default; false is used only if the key disappears between contains and
        // getBoolean.
        if (prefs.contains(decodeString(haltedEncoded[51], haltedEncoded[10], haltedEncoded[10]).intern())) {
            SharedPreferences haltedPrefs = preferences;
            byte[] haltedValueEncoded = ENCODED_STRINGS;
            defaultSettings.halted = haltedPrefs.getBoolean(decodeString(haltedValueEncoded[51], haltedValueEncoded[10], haltedValueEncoded[10]).intern(), false);
        }
    }

    @Override
    public Settings.SettingsSource.SettingResult<String> getString(String str) {
        // The contains test is what separates "absent" (empty result) from a stored value, so the
        // "" fallback is not reached for a present key; a key stored with another type makes
        // getString throw ClassCastException.
        if (preferences.contains(str)) {
            return Settings.SettingsSource.SettingResult.of(preferences.getString(str, ""));
        }
        return Settings.SettingsSource.SettingResult.empty();
    }

    @Override
    public Settings.SettingsSource.SettingResult<Integer> getInt(String str) {
        if (preferences.contains(str)) {
            // The -1 fallback is not returned for a present key; a non-int value under this key
            // throws ClassCastException instead of giving an empty result.
            return Settings.SettingsSource.SettingResult.of(Integer.valueOf(preferences.getInt(str, -1)));
        }
        return Settings.SettingsSource.SettingResult.empty();
    }

    @Override
    public Settings.SettingsSource.SettingResult<Boolean> getBoolean(String str) {
        if (preferences.contains(str)) {
            // As with the other getters, only a missing key yields empty; a stored false comes
            // back as a present false.
            return Settings.SettingsSource.SettingResult.of(Boolean.valueOf(preferences.getBoolean(str, false)));
        }
        return Settings.SettingsSource.SettingResult.empty();
    }

    // Decodes an obfuscated string stored in ENCODED_STRINGS.
    private static String decodeString(int start, int seed, int lengthOffset) {
        // The first character value is 109 - seed*10 and the length is 22 - lengthOffset, so
        // lengthOffset must be at most 21 or the array size is negative. Each later value is the
        // previous one minus the next table byte minus 3; for example seed 1 starts at 99, and a
        // following byte of 4 would give 99-4-3 = 92.
        int value = 109 - seed * 10;
        int position = start + 4;
        int length = 22 - lengthOffset;
        byte[] source = ENCODED_STRINGS;
        byte[] result = new byte[length];
        int last = length - 1;
        int index = 0;
        if (source == null) {
            value = -position + value - 3;
        }
        while (true) {
            // position is advanced before the read, so the first table byte consumed is
            // source[start+5]; the cast to byte wraps any value outside -128..127.
            position++;
            result[index] = (byte) value;
            if (index == last) {
                // The hibyte constructor maps each byte to a char with a zero high byte and its
                // low 8 bits as the value, so no charset decoding takes place.
                return new String(result, 0);
            }
            index++;
            value = -source[position] + value - 3;
        }
    }
}
