package com.zalsavo.faar.service;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the event services: hands each new event synchronously to the registered listeners.
 */
public abstract class BaseEventCache<T> {

    /**
     * Told of each event on the thread that records it.
     */
    public interface SyncListener<T> {
        void onEvent(T event);
    }

    private final CopyOnWriteArrayList<SyncListener<T>> syncListeners = new CopyOnWriteArrayList<SyncListener<T>>();

    public void addSyncListener(SyncListener<T> listener) {
        syncListeners.addIfAbsent(listener);
    }

    public void removeSyncListener(SyncListener<T> listener) {
        syncListeners.remove(listener);
    }

    protected void notifyEventListeners(T event) {
        for (SyncListener<T> listener : syncListeners) {
            listener.onEvent(event);
        }
    }
}
