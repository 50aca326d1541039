package com.dratelin;

import android.util.Log;

import com.dratelin.settings.Settings;

/**
 * Every method except error(tag, message) and verboseWithCaller logs only when there are no
 * settings yet or debug is on.
 */
public class SdkLog {
    private static final byte[] ENCODED = {122, -41, 64, -123, -24, 23, 3, 2, 6, 22, -1, 5};

    /**
     * Computed once at class load, so changing ENCODED also changes the tag on every default-tag
     * call.
     */
    private static String TAG = decode(ENCODED[10], -ENCODED[10], -ENCODED[10]).intern();

    public static void verbose(String tag, String message) {
        // A null Settings (nothing loaded in ProximityManager yet) still lets the message through.
        Settings st = ProximityManager.getSettings();
        if (st == null || st.isDebug())
            android.util.Log.v(tag, message);
    }

    public static void verbose(String message) {
        verbose(TAG, message);
    }

    /**
     * Logs debug messages to logcat if debug messages are activated in {@link Settings}
     *
     * @param tag     tag
     * @param message message for the log
     */
    public static void debug(String tag, String message) {
        Settings st = ProximityManager.getSettings();
        if (st == null || st.isDebug())
            android.util.Log.d(tag, message);
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    /**
     * Logs info messages to logcat if debug messages are activated in {@link Settings}
     *
     * @param tag     tag
     * @param message message for the log
     */
    public static void info(String tag, String message) {
        Settings st = ProximityManager.getSettings();
        if (st == null || st.isDebug())
            android.util.Log.i(tag, message);
    }

    public static void info(String message) {
        info(TAG, message);
    }

    /**
     * Logs warning messages to logcat if debug messages are activated in {@link Settings}
     *
     * @param tag     tag
     * @param message message for the log
     */
    public static void warn(String tag, String message) {
        Settings st = ProximityManager.getSettings();
        if (st == null || st.isDebug())
            android.util.Log.w(tag, message);
    }
    public static void warn(String message) {
        warn(TAG, message);
    }

    /**
     * Logs error messages (exceptions) to logcat if debug messages are activated in {@link Settings}
     *
     * @param tag     tag
     * @param message message for the log
     */
    public static void error(String tag, String message, Throwable tr) {
        Settings st = ProximityManager.getSettings();
        if (st == null || st.isDebug())
            android.util.Log.e(tag, message, tr);
    }

    /**
     * Unlike the other levels, this always logs, whatever the debug setting.
     */
    public static void error(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    /**
     * Always logs, whatever the debug setting. Calling this through another helper method moves
     * the caller one frame deeper, so stack[3] would name the helper instead.
     */
    public static void verboseWithCaller(String message) {
        // get the stack trace
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();

        // the caller's frame is at index 3
        StackTraceElement caller = stack[3];
        Log.v(TAG, caller.getClassName() + decode(ENCODED[10], ENCODED[10] + 1, ENCODED[10] + 1).intern() + message);
    }

    // Decodes a string stored in ENCODED
    private static String decode(int position, int lengthFactor, int charBase) {
        // Builds lengthFactor * 8 + 1 bytes, for example 17 for lengthFactor 2. The first byte is
        // the low 8 bits of charBase * 19 + 58. Each later byte is the previous one minus the next
        // entry plus 10, reading from ENCODED[position + 5] onward.
        int index = position + 4;
        byte[] data = ENCODED;
        int length = lengthFactor * 8 + 1;
        int value = charBase * 19 + 58;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        // ENCODED is a static final array literal, so this branch never runs.
        if (data == null) {
            value = -index + last + 10;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                return new String(out, 0);
            }
            value = -data[index] + value + 10;
            pos = next;
        }
    }
}
