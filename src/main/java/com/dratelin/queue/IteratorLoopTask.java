/*
 * Runs each element of a collection once, in iterator order, on the calling thread.
 */
package com.dratelin.queue;

import java.util.Collection;
import java.util.Iterator;

public class IteratorLoopTask<T extends Runnable> extends LoopTask<T> {

  private Iterator<T> iterator;

  public IteratorLoopTask(Collection<T> collection) {
    super(collection);
    // The iterator is taken once here, so a second run() continues where the first stopped and
    // does nothing after exhaustion.
    iterator = getTasks().iterator();
  }

  @Override
  protected boolean hasNext() {
    return iterator.hasNext();
  }

  @Override
  protected T next() {
    return iterator.next();
  }

}
