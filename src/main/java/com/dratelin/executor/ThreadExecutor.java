/*
 * Starts a fresh thread for every command; nothing is pooled or ordered.
 */
package com.dratelin.executor;

import java.util.concurrent.Executor;

public class ThreadExecutor implements Executor {
    @Override
    public void execute(final Runnable command) {
        new Thread(command).start();
    }
}
