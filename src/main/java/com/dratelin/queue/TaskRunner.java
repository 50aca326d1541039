/*
 * Runs queued ResolvingTasks in order, one at a time, and stops at the first failure. Each step
 * peeks at the head without removing it and runs it with a resolution: onSuccess removes the head
 * and logs, while onError logs and sets failed, which ends the loop and leaves the failed task at
 * the head. A task that calls neither callback stays at the head, so hasNext keeps returning true
 * and the same task runs again.
 */
package com.dratelin.queue;

import com.dratelin.On;
import com.dratelin.SdkLog;

import java.util.Queue;

public class TaskRunner extends LoopTask<ResolvingTask> {

  private static final byte[] RESOLUTION_STRINGS = {60, -93, -74, -32, 44, 6, -9, -8, -68, 78, 1, 5, -84, 83, -14, 9,
      -10, -68, 69, 17, -17, 9, 6, 49, -17, 9, 6, -84, 83, -14, 9, 6};
  private static int resolutionStringSeed = 30;

  /**
   * Never reset in this class, so after a failure later run calls return at once.
   */
  private boolean failed = false;

  public TaskRunner(Queue<ResolvingTask> queue) {
    super(queue);
  }

  @Override
  protected boolean hasNext() {
    // An empty queue ends the loop, as does a recorded failure.
    return getTasks().size() > 0 && !failed;
  }

  @Override
  protected ResolvingTask next() {
    return nextTask();
  }

  @Override
  public void execute(ResolvingTask task) {
    // Routes LoopTask's per-task step through submit, so direct submit calls behave the same as
    // looped ones.
    submit(task);
  }

  public void submit(ResolvingTask task) {
    task.execute(new On.BinaryResolution() {
      @Override
      public void onSuccess() {
        ((Queue<ResolvingTask>) getTasks()).remove();
        int key = RESOLUTION_STRINGS[10] - 1;
        SdkLog.info(decodeResolutionString(key, key | 0x12, RESOLUTION_STRINGS[10]).intern());
      }

      @Override
      public void onError() {
        int key = -RESOLUTION_STRINGS[10];
        SdkLog.info(decodeResolutionString(RESOLUTION_STRINGS[10], key, key + 1).intern());
        failed = true;
      }

    });
  }

  protected ResolvingTask nextTask() {
    // peek leaves the task in the queue until its success callback removes it.
    return ((Queue<ResolvingTask>) getTasks()).peek();
  }

  // Decodes an obfuscated string from the offsets in RESOLUTION_STRINGS.
  private static String decodeResolutionString(int lengthKey, int indexKey, int valueKey) {
    byte[] table = RESOLUTION_STRINGS;
    int value = valueKey * 2 + 67;
    int length = lengthKey * 10 + 10;
    int index = indexKey + 4;
    byte[] out = new byte[length];
    int last = length - 1;
    int pos;
    if (table == null) {
      pos = 0;
      value = last + value;
    } else {
      pos = 0;
    }
    while (true) {
      out[pos] = (byte) value;
      if (pos == last) {
        return new String(out, 0);
      }
      pos++;
      index++;
      value += table[index];
    }
  }

}
