package com.zalsavo.faar.service.util;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers in the order they were added; iterating is safe while observers are added or removed.
 */
public class ListenerRegistry<T> implements Iterable<T> {

    private final CopyOnWriteArrayList<T> observers = new CopyOnWriteArrayList<T>();

    public final void addObserver(T observer) {
        observers.addIfAbsent(observer);
    }

    public final void removeObserver(T observer) {
        observers.remove(observer);
    }

    @Override
    public Iterator<T> iterator() {
        return observers.iterator();
    }
}
