// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: answers as on a
// device where Play services are present (the stand-ins of stubs/com/google/android/gms serve them).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Only the missing/outdated/disabled codes (1, 2, 3) and invalid-account (9) are recoverable. */
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    /** No Play Store to send the user to: there is no dialog to show. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
