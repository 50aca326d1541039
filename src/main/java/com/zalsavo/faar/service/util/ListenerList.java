package com.zalsavo.faar.service.util;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners in the order they were added; a listener already in the list is not added twice, and
 * iterating is safe while listeners are added.
 */
public class ListenerList<T> implements Iterable<T> {

    private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<T>();

    public ListenerList() {
    }

    public void add(T listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public Iterator<T> iterator() {
        return listeners.iterator();
    }
}
