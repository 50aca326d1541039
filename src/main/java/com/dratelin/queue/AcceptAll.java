/*
 * Criterion that matches every element, so a ListeningQueue filtered by it fires its listener on
 * each add.
 */
package com.dratelin.queue;

import com.dratelin.queue.ListeningQueue.Criterion;

public class AcceptAll<T> implements Criterion<T> {

  @Override
  public boolean matches(ListeningQueue<T> queue, T element) {
    return true;
  }

}
