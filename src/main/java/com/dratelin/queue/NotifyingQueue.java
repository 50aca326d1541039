/*
 * ConcurrentLinkedQueue that reports adds and removals to registered observers, calling each in
 * registration order on the thread that changed the queue. offer and addAll report added elements;
 * poll, remove(Object) and the wrapping iterator's remove report removed ones, and remove() is
 * covered through poll. Each notice is sent after the underlying change, so observers see the
 * updated size.
 */
package com.dratelin.queue;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NotifyingQueue<T> extends ConcurrentLinkedQueue<T> {

  public static final long serialVersionUID = 666122960205039902L;

  protected List<Observer<T>> observers = new LinkedList<Observer<T>>();

  private void notifyAdded(T element) {
    for (Observer<T> observer : observers) {
      observer.onAdded(this, element);
    }
  }

  private void notifyRemoved(T element) {
    for (Observer<T> observer : observers) {
      observer.onRemoved(this, element);
    }
  }

  public NotifyingQueue() {
    super();
  }

  public NotifyingQueue(Collection<? extends T> collection) {
    super(collection);
  }

  @Override
  public boolean addAll(Collection<? extends T> collection) {
    // Notices go out for every element of the argument only when the underlying addAll reports a
    // change; an empty collection sends none.
    boolean added = super.addAll(collection);
    if (added) {
      for (T element : collection) {
        notifyAdded(element);
      }
    }
    return added;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean remove(Object object) {
    boolean removed = super.remove(object);
    if (removed) {
      // The unchecked cast reports the argument, which equals the removed element but need not be
      // the same instance.
      notifyRemoved((T) object);
    }
    return removed;
  }

  @Override
  public boolean offer(T element) {
    // ConcurrentLinkedQueue rejects null with NullPointerException before any notice is sent, so
    // observers never see a null element.
    boolean offered = super.offer(element);
    if (offered) {
      notifyAdded(element);
    }
    return offered;
  }

  @Override
  public T remove() {
    // super.remove() throws NoSuchElementException on an empty queue; otherwise it takes the
    // element through poll(), which sends the notification.
    T element = super.remove();
    return element;
  }

  @Override
  public T poll() {
    T element = super.poll();
    // Since nulls are never stored, null here means the queue was empty and nothing is reported.
    if (element != null) {
      notifyRemoved(element);
    }
    return element;
  }

  @Override
  public Iterator<T> iterator() {
    // Wraps the iterator so removals through it also notify; current holds the element last
    // returned by next so remove can report it.
    final Iterator<T> iterator = super.iterator();
    return new Iterator<T>() {

      T current;

      @Override
      public boolean hasNext() {
        return iterator.hasNext();
      }

      @Override
      public T next() {
        current = iterator.next();
        return current;
      }

      @Override
      public void remove() {
        // The underlying remove throws IllegalStateException before next or on a repeated call,
        // and then no notice is sent.
        iterator.remove();
        notifyRemoved(current);
      }

    };
  }

  public void addObserver(Observer<T> observer) {
    observers.add(observer);
  }

  public boolean removeObserver(Observer<T> observer) {
    // Returns whether the observer was registered; matching uses equals.
    return observers.remove(observer);
  }

  public void clearObservers() {
    observers.clear();
  }

  public interface Observer<T> {
    public void onAdded(Queue<T> queue, T element);
    public void onRemoved(Queue<T> queue, T element);
  }

}
