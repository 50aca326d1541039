package com.dratelin.executor;

/**
 * A unit of work run by {@link SerialExecutor}. It gets the Step of its run and must call proceed or
 * cancel on it, or the run stops there.
 */
public interface Task {

    enum Kind {
        RUNNABLE,
        /** Still run when the chain is cancelled, provided it is the last task. */
        FINALLY_RUNNABLE
    }

    void run(SerialExecutor.Step step);

    Kind getKind();
}
