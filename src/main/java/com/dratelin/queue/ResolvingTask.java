package com.dratelin.queue;

import com.dratelin.On;

/**
 * A Runnable that also acts as a BinaryResolution: execute stores a resolution, runs the task
 * synchronously, then clears it, and the task's onSuccess and onError calls forward to the stored
 * one. These calls must be made during run, while the resolution is set; afterwards getResolution
 * returns null.
 */
public abstract class ResolvingTask extends On.BinaryResolution implements Runnable {

  private On.BinaryResolution resolution;

  protected On.BinaryResolution getResolution() {
    return resolution;
  }

  public void execute(On.BinaryResolution resolution) {
    this.resolution = resolution;
    run();
    this.resolution = null;
  }

  @Override
  public void onSuccess() {
    getResolution().onSuccess();
  }

  @Override
  public void onError() {
    getResolution().onError();
  }

  @Override
  public abstract void run();

}
