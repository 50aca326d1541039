package com.drasano.gimbalproximity;

/**
 * Receives the result of an asynchronous call: the response, or an error code with its reason.
 */
public interface ResponseCallback<T>
{
    void onSuccess(T result);

    void onError(int errorCode, String reason);
}
