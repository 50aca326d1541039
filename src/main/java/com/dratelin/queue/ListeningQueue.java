/*
 * Queue that calls one Listener whenever an added element passes its filter Criterion. The
 * constructor registers an observer on the add notifications from NotifyingQueue that tests the
 * filter and forwards to a ListenerProxy; removals are ignored. Because the proxy object never
 * changes, getListener can be handed out before setListener is called, and later retargeting
 * reaches holders such as IdleTimeoutCriterion.
 */
package com.dratelin.queue;

import java.util.Queue;

public class ListeningQueue<T> extends NotifyingQueue<T> {

  public static final long serialVersionUID = -7219290776066653854L;

  private Criterion<T> filter;
  private ListenerProxy listener = new ListenerProxy();

  public ListeningQueue() {
    // Defaults to AcceptAll, so every add fires the listener.
    this(new AcceptAll<T>());
  }

  public ListeningQueue(Criterion<T> criterion) {
    addObserver(new Observer<T>() {

      @Override
      public void onAdded(Queue<T> queue, T element) {
        if (filter.matches(ListeningQueue.this, element)) {
          listener.onEvent();
        }
      }

      @Override
      public void onRemoved(Queue<T> queue, T element) { }

    });

    filter = criterion;
  }

  /**
   * The filter is read at notification time, so a new criterion applies to all later adds.
   */
  public void setFilter(Criterion<T> criterion) {
    filter = criterion;
  }

  public void setListener(Listener listener) {
    this.listener.setTarget(listener);
  }

  public Listener getListener() {
    return listener;
  }

  public interface Criterion<T> {
    public boolean matches(ListeningQueue<T> queue, T element);
  }

  private class ListenerProxy implements Listener {

    private Listener target;

    public void setTarget(Listener target) {
      this.target = target;
    }

    @Override
    public void onEvent() {
      // With no target set, events are dropped without error.
      if (target != null) {
        target.onEvent();
      }
    }

  }

  public interface Listener {
    public void onEvent();
  }

}
