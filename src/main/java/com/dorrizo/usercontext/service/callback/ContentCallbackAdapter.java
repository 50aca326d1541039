/*
 * Wraps a client callback and reposts each success or failure to the main looper, so the client
 * runs on the main thread whichever thread the result arrived on. Delivery happens later, in
 * posting order, not within the calling method.
 */
package com.dorrizo.usercontext.service.callback;

import android.os.Handler;
import android.os.Looper;

import com.dorrizo.usercontext.Callback;

/**
 * Hands content results (search results, content history) to the client's callback on the main
 * thread.
 */
public final class ContentCallbackAdapter<T> implements Callback<T> {
    private final Callback<T> client;
    /**
     * Bound to the main looper when the adapter is built, so the adapter can be created on any
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ContentCallbackAdapter(Callback<T> client) {
        this.client = client;
    }

    @Override
    public void success(final T data) {
        // The result is captured by the posted task and handed over unchanged when the main thread
        // runs it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                client.success(data);
            }
        });
    }

    @Override
    public void failure(final int errorCode, final String errorMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                client.failure(errorCode, errorMessage);
            }
        });
    }
}
