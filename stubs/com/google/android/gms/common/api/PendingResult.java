// Stand-in for Google Play services' com.google.android.gms.common.api.PendingResult: the result of a call
// on a GoogleApiClient, delivered to a callback.
package com.google.android.gms.common.api;

public abstract class PendingResult<R> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
