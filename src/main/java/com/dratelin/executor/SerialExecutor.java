/*
 * Runs tasks from a queue one at a time on the wrapped executor, and each task decides when the
 * next one starts. drain wraps the deque in a StepImpl and dispatches its head. The task receives
 * that Step and calls proceed to dispatch the next head, or cancel to discard the rest. No later
 * task is submitted until the running one calls proceed or cancel.
 */
package com.dratelin.executor;

import java.util.Deque;
import java.util.Queue;
import java.util.concurrent.Executor;

public class SerialExecutor extends DelegatingExecutor implements Executor {
    public SerialExecutor(Executor executor) {
        super(executor);
    }

    public void drain(Deque<? extends Task> queue) {
        drainQueue(queue, new Step.StepImpl(this, queue));
    }

    /**
     * Dispatches only the head; the remaining tasks stay queued until the step's proceed is
     * called, and an empty queue does nothing.
     */
    public void drainQueue(Queue<? extends Task> queue, Step step) {
        if (!queue.isEmpty()) {
            dispatch(queue.poll(), step);
        }
    }

    private void dispatch(final Task t, final Step s) {
        execute(new Runnable() {
            @Override
            public void run() {
                t.run(s);
            }
        });
    }

    public interface Step {
        public void proceed();

        public void cancel();

        public static class StepImpl implements Step {
            private SerialExecutor executor;
            private Deque<? extends Task> queue;

            public StepImpl(SerialExecutor executor, Deque<? extends Task> queue) {
                this.executor = executor;
                this.queue = queue;
            }

            @Override
            public void proceed() {
                if (!queue.isEmpty()) {
                    Task t = queue.pollFirst();
                    executor.dispatch(t, this);
                }
            }

            // Drops the remaining tasks; only a trailing finally task is still run.
            @Override
            public void cancel() {
                if (!queue.isEmpty()) {
                    Task t = queue.pollLast();
                    queue.clear();
                    if (t != null && hasFinallyType(t)) {
                        executor.dispatch(t, this);
                    }
                }
            }

            private boolean hasFinallyType(Task t) {
                return t.getKind() == Task.Kind.FINALLY_RUNNABLE;
            }
        }
    }
}
