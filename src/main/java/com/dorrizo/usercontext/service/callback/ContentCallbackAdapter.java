package com.dorrizo.usercontext.service.callback;

import android.os.Handler;
import android.os.Looper;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.ContentDescriptor;

import java.util.List;

/**
 * Hands search results to the client's callback on the main thread.
 */
public final class ContentCallbackAdapter implements Callback<List<ContentDescriptor>> {
    private final Callback<List<ContentDescriptor>> client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ContentCallbackAdapter(Callback<List<ContentDescriptor>> client) {
        this.client = client;
    }

    @Override
    public void success(final List<ContentDescriptor> data) {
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
