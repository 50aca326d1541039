/*
 * Holds one shared Android context. init stores it and getContext returns it, or null until init
 * has run.
 */
package com.ralrelix.android.util;

import android.content.Context;

/**
 * Holds the application context for the proximity SDK.
 */
public final class AndroidUtils {

    private static Context context;

    private AndroidUtils() {
    }

    public static synchronized void init(Context ctx) {
        // Stores the application context when ctx has one, and otherwise stores ctx itself.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized Context getContext() {
        return context;
    }
}
