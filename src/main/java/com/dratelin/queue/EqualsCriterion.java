/*
 * Matches an added element that equals a fixed expected object; the queue argument is ignored.
 */
package com.dratelin.queue;

import com.dratelin.queue.ListeningQueue.Criterion;

public class EqualsCriterion<T> implements Criterion<T> {

  private Object expected;

  public EqualsCriterion(Object expected) {
    this.expected = expected;
  }

  @Override
  public boolean matches(ListeningQueue<T> rosterQueue, T element) {
    // equals is called on the element, not on expected, so expected may be null and the result
    // then depends on element.equals(null).
    return element.equals(expected);
  }

}
