/*
 * Executor step bound to one ServiceState. It passes the state's task deque to the step superclass
 * and also carries an arbitrary tag object.
 */
package com.dratelin.services;

public class StateTask extends com.dratelin.executor.SerialExecutor.Step.StepImpl {
	private ServiceState state;
    private Object mTag;

	public StateTask(com.dratelin.executor.SerialExecutor serialexecutor, ServiceState servicestate) {
		super(serialexecutor, servicestate.getTasks());
		state = servicestate;
	}

	public ServiceState getState() {
		return state;
	}

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }
}
