package com.dorrizo.usercontext.manager.listener;

import com.dorrizo.usercontext.collect.WeakRegistry;

/**
 * Base of the listener dispatchers: each listener is registered under itself as key with the handler
 * that delivers to it, and held only as long as the caller keeps the listener.
 */
public abstract class ListenerHandlers<T> {
    private final WeakRegistry<T> registry = new WeakRegistry<T>();

    protected ListenerHandlers() {
    }

    protected final void register(T key, T handler) {
        registry.register(key, handler);
    }

    public final void unregister(T key) {
        registry.unregister(key);
    }

    /**
     * The handlers, as a snapshot taken when iteration starts.
     */
    protected final Iterable<T> listeners() {
        return registry;
    }
}
