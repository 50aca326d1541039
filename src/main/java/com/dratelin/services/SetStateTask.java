/*
 * Sets the service status it was built with and immediately lets the chain continue. The builder
 * queues one with BOOTING at the head of every chain.
 */
package com.dratelin.services;

class SetStateTask extends ProximityService.ProximityServiceTask {
	private ProximityService.ServiceStatus state;

	public SetStateTask(ProximityService proximityservice, ProximityService.ServiceStatus servicestatus) {
		proximityservice.super();
		this.state = servicestatus;
	}

	@Override
	public void execute(StateTask statetask) {
		setState(state);
		statetask.proceed();
	}

}
