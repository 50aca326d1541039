package com.zalsavo.faar.service.util;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Items in the order they were added; iterating is safe while items are added or removed.
 */
public class ItemRegistry<T> implements Iterable<T> {

    private final CopyOnWriteArrayList<T> items = new CopyOnWriteArrayList<T>();

    public void addItem(T item) {
        items.addIfAbsent(item);
    }

    public void removeItem(T item) {
        items.remove(item);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
