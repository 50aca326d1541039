package com.zalsavo.faar.service.util;

/**
 * A ListenerList whose listeners are called observers.
 */
public class ListenerRegistry<T> extends ListenerList<T> {

    public final void addObserver(T observer) {
        add(observer);
    }
}
