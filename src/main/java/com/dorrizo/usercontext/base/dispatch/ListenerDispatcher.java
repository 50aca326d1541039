/*
 * Gives place dispatchers final wrappers over the register and listeners methods they inherit, so
 * subclasses cannot override them.
 */
package com.dorrizo.usercontext.base.dispatch;

import com.dorrizo.usercontext.manager.listener.ListenerHandlers;

/**
 * The place dispatchers' name for {@link ListenerHandlers}.
 */
public abstract class ListenerDispatcher<T> extends ListenerHandlers<T> {

    protected final void registerListener(T key, T handler) {
        register(key, handler);
    }

    protected final Iterable<T> getListeners() {
        return listeners();
    }
}
