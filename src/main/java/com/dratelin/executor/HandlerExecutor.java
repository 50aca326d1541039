/*
 * Runs each command by posting it to a Handler bound to the given Looper, so it executes on that
 * Looper's thread.
 */
package com.dratelin.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {
    private Handler mHandler;

    public HandlerExecutor(Looper looper) {
        mHandler = new Handler(looper);
    }

    @Override
    public void execute(Runnable command) {
        mHandler.post(command);
    }
}
