/*
 * Never matches on its own; instead it watches a ListeningQueue and fires the queue's listener
 * while no element has been added for longer than the timeout. An observer records the time of
 * each add and starts a monitor thread on the first add; when a removal leaves the queue empty it
 * interrupts and drops that thread. The monitor checks every 50 ms and calls onEvent on every
 * check that finds the idle gap too long, so events repeat while the queue stays idle.
 */
package com.dratelin.queue;

import com.dratelin.queue.ListeningQueue.Criterion;
import com.dratelin.queue.NotifyingQueue.Observer;

import java.util.Queue;

public class IdleTimeoutCriterion<T> implements Criterion<T> {

  private static final byte[] MONITOR_STRINGS = {115, 121, -109, -95, -40, -11, 0, 9, 5, -3, -12, 5, 67, -83, -6, 14,
      -18, 14, 67, -86, 9, -6, 6, -12, -8, -1, 82, -84, 11, -14, -6, 14, -16, -3, 82, -85, -3, 0, 15, -21, 13, -4,
      -20, 87, -86, 10, -12, 11, 2, -5};
  private static int monitorStringSeed = 252;

  private long timeoutMs = -1;
  private long lastActivity;

  private ListeningQueue<T> queue;
  /**
   * Set and cleared inside observer callbacks, which run on whichever thread adds to or removes
   * from the queue.
   */
  private Thread monitor;

  public IdleTimeoutCriterion(ListeningQueue<T> queue) {
    // Defaults the idle timeout to 1000 ms.
    this(queue, 1000L);
  }

  public IdleTimeoutCriterion(ListeningQueue<T> queue, long ms) {
    this.queue = queue;
    this.timeoutMs = ms;

    queue.addObserver(new Observer<T>() {

      @Override
      public void onAdded(Queue<T> queue, T element) {
        // Set before the monitor starts, so the first check never compares against the initial
        // zero value.
        lastActivity = System.currentTimeMillis();
        // Only one monitor runs at a time; later adds just refresh lastActivity.
        if (monitor == null) {
          monitor = new MonitorThread();
          monitor.start();
        }
      }

      @Override
      public void onRemoved(Queue<T> queue, T element) {
        // Once the queue is emptied no idle events are produced until the next add starts a fresh
        // monitor thread.
        if (queue.size() == 0 && monitor != null) {
          monitor.interrupt();
          monitor = null;
        }
      }

    });
  }

  @Override
  public boolean matches(ListeningQueue<T> rosterQueue, T element) {
    // Always false, so the filter observer never fires because of this criterion; events come only
    // from the monitor thread.
    return false;
  }

  // Decodes an obfuscated string from the offsets in MONITOR_STRINGS.
  private static String decodeMonitorString(int lengthKey, int indexKey, int valueKey) {
    int length = lengthKey * 2 + 47;
    int index = 4 - indexKey * 4;
    int value = valueKey * 4 + 70;
    byte[] table = MONITOR_STRINGS;
    byte[] out = new byte[length];
    int last = length - 1;
    int pos;
    if (table == null) {
      pos = 0;
      value = -value + last - 2;
      index++;
    } else {
      pos = 0;
    }
    while (true) {
      out[pos] = (byte) value;
      if (pos == last) {
        return new String(out, 0);
      }
      byte offset = table[index];
      pos++;
      value = -offset + value - 2;
      index++;
    }
  }

  private class MonitorThread extends Thread {

    private static final int CHECK_INTERVAL_MS = 50;

    public MonitorThread() {
      super(decodeMonitorString(MONITOR_STRINGS[6], MONITOR_STRINGS[6], MONITOR_STRINGS[6]).intern());
    }

    @Override
    public void run() {
      while (!isInterrupted()) {
        try {
          // Strictly greater: with timeoutMs 1000 and an add at t=0, the first event comes on the
          // first check after 1000 ms, around 1050 ms given the 50 ms step.
          if (System.currentTimeMillis() - lastActivity > timeoutMs) {
            queue.getListener().onEvent();
          }
          Thread.sleep(CHECK_INTERVAL_MS);
        } catch (InterruptedException e0) {
          // Thread.sleep clears the interrupt flag when it throws, so setting it again lets the
          // while test see it and end the thread.
          interrupt();
        }
      }
    }

  }

}
