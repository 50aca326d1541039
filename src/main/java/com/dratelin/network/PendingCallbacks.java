/*
 * Groups callbacks waiting on the same key so one piece of work can serve many callers. enqueue
 * records a resolution and reports whether it is the first for its key, which tells the caller to
 * start the work. resolve or fail later notifies every queued resolution in insertion order and
 * then forgets the key.
 */
package com.dratelin.network;

import com.dratelin.On.Resolution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PendingCallbacks<K, T> {
    private Map<K, List<Resolution<T, ApiError>>> callbacks = new HashMap<K, List<Resolution<T, ApiError>>>();

    public boolean enqueue(K key, Resolution<T, ApiError> resolution) {
        List<Resolution<T, ApiError>> resolutions = callbacks.get(key);
        boolean isFirst = false;

        if (resolutions == null) {
            resolutions = new ArrayList<Resolution<T, ApiError>>();
            callbacks.put(key, resolutions);
            isFirst = true;
        }

        // Resolutions equal to one already queued are kept once, so that caller is notified only
        // once per key.
        if (!resolutions.contains(resolution)) {
            resolutions.add(resolution);
        }

        return isFirst;
    }

    public void resolve(K key, T result) {
        List<Resolution<T, ApiError>> resolutions = callbacks.get(key);

        // Calling resolve or fail for a key with nothing pending throws NullPointerException,
        // because the list is null.
        for (Resolution<T, ApiError> resolution : resolutions) {
            resolution.onSuccess(result);
        }

        callbacks.remove(key);
    }

    public void fail(K key, ApiError error) {
        List<Resolution<T, ApiError>> resolutions = callbacks.get(key);

        for (Resolution<T, ApiError> resolution : resolutions) {
            resolution.onError(error);
        }

        callbacks.remove(key);
    }

    public boolean hasPending(K key) {
        return callbacks.get(key) != null;
    }
}
