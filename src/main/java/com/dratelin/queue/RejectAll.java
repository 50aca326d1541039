package com.dratelin.queue;

import com.dratelin.queue.ListeningQueue.Criterion;

/**
 * Criterion that never matches, so a ListeningQueue filtered by it never fires its listener on
 * adds.
 */
public class RejectAll<T> implements Criterion<T> {

  @Override
  public boolean matches(ListeningQueue<T> queue, T element) {
    return false;
  }

}
