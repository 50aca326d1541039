/*
 * Template Runnable: run asks the subclass for tasks one by one and hands each to execute, which
 * by default runs it on the current thread, until hasNext returns false.
 */
package com.dratelin.queue;

import java.util.Collection;

public abstract class LoopTask<T extends Runnable> implements Runnable {

  private Collection<T> tasks;

  public LoopTask(Collection<T> collection) {
    tasks = collection;
  }

  protected Collection<T> getTasks() {
    return tasks;
  }

  protected void execute(T task) {
    task.run();
  }

  protected abstract boolean hasNext();
  protected abstract T next();

  @Override
  public final void run() {
    while (hasNext()) {
      execute(next());
    }
  }

}
