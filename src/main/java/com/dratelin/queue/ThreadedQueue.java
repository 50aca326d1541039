/*
 * ListeningQueue of Expirable elements that keeps a background cleanup thread running while it
 * holds elements, removing each element whose isExpired returns true. A second observer,
 * registered after the filter observer of ListeningQueue, logs every add and removal, starts the
 * thread on an add when none is running, and interrupts and drops it when a removal empties the
 * queue. Starting and stopping are done while synchronized on the queue instance. The cleanup
 * thread removes through the notifying iterator, so its own removals produce notices and can end
 * the thread.
 */
package com.dratelin.queue;

import com.dratelin.SdkLog;

import java.util.Iterator;
import java.util.Queue;

public class ThreadedQueue<T extends ThreadedQueue.Expirable> extends ListeningQueue<T> {

  public static final long serialVersionUID = 596529251422650161L;

  private static final byte[] OBSERVER_STRINGS = {56, 96, 4, 6, 33, -19, 19, -1, -83, 81, 4, -16, 16, -16, -69, 69,
      17, -13, -6, 17, -11, 6, -1, -78, 84, -12, 10, -13, -4, 3, -68, 83, 1, -19, 17, 2, -15, -1, -54, 33, -19, 19,
      -1, -83, 81, 4, -16, 16, -16, -69, 79, -1, -28, 19, 8, 2, 7, -17, -43, 33, -19, 19, -1, -83, 81, 4, -16, 16,
      -16, -69, 79, -1, -45, 35, 0, -42, 33, -19, 19, -1, -83, 81, 4, -16, 16, -16, -69, 69, 17, -13, -6, 17, -11,
      6, -1, -78, 84, -12, 10, -13, -4, 3, -68, 83, 1, -5, 1, 0, -11, -1, -54};
  private static int observerStringSeed = 84;

  private static final byte[] WORKER_STRINGS = {116, 57, 5, 39, -51, 11, 4, -19, 9, -8, -1, 11, -3, -12, 5, 67, -83,
      -6, 14, -18, 14, 67, -86, 9, -6, 6, -12, -8, -1, 82, -84, 11, -14, -6, 14, -16, -3, 82, -85, -3, 0, 15, -21,
      13, -4, -20, 87, -86, 10, -12, 11, 2, -5};
  private static int workerStringSeed = 57;

  /**
   * Guarded by the queue's monitor in both observer callbacks; null means no cleanup thread is
   * running.
   */
  private Thread worker;

  public interface Expirable {
    /**
     * Polled repeatedly from the cleanup thread, so implementations may be called from that thread
     * at any time.
     */
    public boolean isExpired();
  }

  public ThreadedQueue() {
    this(new AcceptAll<T>());
  }

  public ThreadedQueue(Criterion<T> criterion) {
    super(criterion);

    addObserver(new Observer<T>() {

      @Override
      public void onAdded(Queue<T> queue, T element) {
        // The message, including element.toString(), is built on every add before SdkLog.debug is
        // called.
        SdkLog.debug(decodeObserverString(-OBSERVER_STRINGS[38], OBSERVER_STRINGS[3], OBSERVER_STRINGS[74]).intern()
            + element.toString());
        // With no cleanup thread running and elements present, the cleanup thread starts here.
        synchronized (ThreadedQueue.this) {
          // Size is rechecked under the lock, so no thread starts if the queue was emptied again
          // before this callback ran.
          if (worker == null && queue.size() > 0) {
            worker = new CleanupThread();
            worker.start();
            SdkLog.debug(decodeObserverString(OBSERVER_STRINGS[7], OBSERVER_STRINGS[74], OBSERVER_STRINGS[74]).intern());
          }
        }
      }

      @Override
      public void onRemoved(Queue<T> queue, T element) {
        SdkLog.debug(decodeObserverString(OBSERVER_STRINGS[73] - 1, -OBSERVER_STRINGS[105], OBSERVER_STRINGS[74])
            .intern() + element.toString());
        synchronized (ThreadedQueue.this) {
          // When the cleanup thread's own removal empties the queue, it interrupts itself here;
          // its next sleep then throws at once and the loop exits.
          if (worker != null && queue.size() == 0) {
            worker.interrupt();
            worker = null;
            SdkLog.debug(decodeObserverString(71, OBSERVER_STRINGS[74], OBSERVER_STRINGS[74]).intern());
          }
        }
      }

    });
  }

  // Decodes an obfuscated string from the offsets in OBSERVER_STRINGS.
  private static String decodeObserverString(int indexKey, int lengthKey, int valueKey) {
    int index = indexKey + 4;
    byte[] table = OBSERVER_STRINGS;
    int value = 83 - valueKey * 2;
    int length = 36 - lengthKey * 3;
    byte[] out = new byte[length];
    int pos;
    if (table == null) {
      value = index + value;
      pos = 0;
    } else {
      pos = 0;
    }
    while (true) {
      int nextPos = pos + 1;
      index++;
      out[pos] = (byte) value;
      if (nextPos == length) {
        return new String(out, 0);
      }
      value += table[index];
      pos = nextPos;
    }
  }

  // Decodes an obfuscated string from the offsets in WORKER_STRINGS.
  private static String decodeWorkerString(int indexKey, int valueKey, int lengthKey) {
    int value = 69 - valueKey * 3;
    int index = 3 - indexKey * 2;
    int length = lengthKey * 4 + 50;
    byte[] table = WORKER_STRINGS;
    byte[] out = new byte[length];
    int last = length - 1;
    int pos;
    if (table == null) {
      value = -value + last - 2;
      pos = 0;
    } else {
      pos = 0;
    }
    while (true) {
      out[pos] = (byte) value;
      index++;
      int nextPos = pos + 1;
      if (pos == last) {
        return new String(out, 0);
      }
      value = -table[index] + value - 2;
      pos = nextPos;
    }
  }

  private class CleanupThread extends Thread {

    /**
     * An expired element is removed up to about 500 ms after it expires, plus the time of one
     * pass.
     */
    private static final int INTERVAL_MS = 500;

    public CleanupThread() {
      super(decodeWorkerString(WORKER_STRINGS[40], WORKER_STRINGS[40], WORKER_STRINGS[40]).intern());
    }

    @Override
    public void run() {
      while (!isInterrupted()) {
        try {
          // A fresh, weakly consistent iterator is used each pass, so elements added during the
          // pass may or may not be seen and no ConcurrentModificationException arises.
          Iterator<T> iterator = iterator();
          while (iterator.hasNext()) {
            T element = iterator.next();
            if (element.isExpired()) {
              // Removing through the iterator notifies observers, including the one that may stop
              // this thread.
              iterator.remove();
            }
          }
          Thread.sleep(INTERVAL_MS);
        } catch (InterruptedException e0) {
          // The flag cleared by the interrupted sleep is restored so that the while test ends the
          // thread.
          interrupt();
        }
      }
    }

  }

}
