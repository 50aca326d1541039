/*
 * Executor that forwards every command unchanged to the wrapped executor, kept in a protected
 * field that subclasses reach directly.
 */
package com.dratelin.executor;

import java.util.concurrent.Executor;

public class DelegatingExecutor implements Executor {
    protected Executor delegate;

    public DelegatingExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
