/*
 * Matches once the queue holds at least maxSize elements, counting the element just added because
 * observers run after the insert; with maxSize 3 the third add fires.
 */
package com.dratelin.queue;

import com.dratelin.queue.ListeningQueue.Criterion;

public class SizeCriterion<T> implements Criterion<T> {

  private int maxSize;

  public SizeCriterion(int maxSize) {
    this.maxSize = maxSize;
  }

  @Override
  public boolean matches(ListeningQueue<T> queue, T element) {
    return queue.size() >= maxSize;
  }

}
