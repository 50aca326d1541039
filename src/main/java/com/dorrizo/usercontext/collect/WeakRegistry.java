package com.dorrizo.usercontext.collect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stores objects under weakly held keys; an entry disappears once its key is garbage collected.
 */

public final class WeakRegistry<T> implements Iterable<T> {
    /**
     * Only the keys are held weakly; values are held strongly by the map.
     */
    private final Map<T, T> entries;

    public WeakRegistry() {
        // WeakHashMap is not thread safe, so every access goes through the synchronized methods of
        // this class.
        entries = new WeakHashMap<T, T>();
    }

    /**
     * Register {@code value} under {@code key}.  If the {@code key} is garbage collected, the entry
     * will automatically be removed from the registry.  If you later wish to unregister this
     * object, you must provide {@code key}.  It is possible for {@code key} and {@code value} to be
     * the same object.
     */
    public synchronized final void register(T key, T value) {
        entries.put(key, value);
    }

    /**
     * Unregister the object previously registered under {@code key}.  An unknown {@code key} will
     * be ignored.
     */
    public synchronized final void unregister(T key) {
        entries.remove(key);
    }

    /**
     * Iterates over a snapshot of the registered values.
     */
    @Override
    public synchronized final Iterator<T> iterator() {
        // Copying under the lock lets callers iterate while other threads register or unregister,
        // or while keys are collected, without touching the live map.
        return new ArrayList<T>(entries.values()).iterator();
    }
}
