// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (the Play services
// client library can't run under Robolectric): the outcome of a connection attempt.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    public int getErrorCode() {
        return statusCode;
    }
}
