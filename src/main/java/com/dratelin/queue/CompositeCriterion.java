/*
 * Combines several criteria with logical OR: matches returns true as soon as one criterion
 * matches, checked in the order they were added, and false if none do or the list is empty.
 * Builder collects criteria into a list and hands that same list to the composite; the queue given
 * to the Builder is used only by withTimeout.
 */
package com.dratelin.queue;

import com.dratelin.queue.ListeningQueue.Criterion;

import java.util.LinkedList;
import java.util.List;

public class CompositeCriterion<T> implements Criterion<T> {

  private List<Criterion<T>> criteria;

  public CompositeCriterion(Builder<T> builder) {
    // The builder's list itself is kept, not copied, so criteria added to the builder after
    // build() also affect this composite.
    criteria = builder.criteria;
  }

  @Override
  public boolean matches(ListeningQueue<T> queue, T element) {
    // Short-circuits: criteria after the first match are not consulted.
    for (Criterion<T> criterion : criteria) {
      if (criterion.matches(queue, element)) {
        return true;
      }
    }
    return false;
  }

  public static class Builder<T> {

    private ListeningQueue<T> queue;
    private List<Criterion<T>> criteria = new LinkedList<Criterion<T>>();

    public Builder(ListeningQueue<T> queue) {
      this.queue = queue;
    }

    public Builder<T> atLeastSize(int size) {
      criteria.add(new SizeCriterion<T>(size));
      return this;
    }

    public Builder<T> anything() {
      criteria.add(new AcceptAll<T>());
      return this;
    }

    public Builder<T> equalTo(Object broadcast) {
      criteria.add(new EqualsCriterion<T>(broadcast));
      return this;
    }

    public Builder<T> withTimeout(long millis) {
      // Constructing IdleTimeoutCriterion registers an observer on the queue right away; its
      // matches always returns false, so it adds nothing to the OR and signals through its own
      // thread instead.
      criteria.add(new IdleTimeoutCriterion<T>(queue, millis));
      return this;
    }

    public Builder<T> with(Criterion<T> criterion) {
      criteria.add(criterion);
      return this;
    }

    public CompositeCriterion<T> build() {
      return new CompositeCriterion<T>(this);
    }

  }

}
