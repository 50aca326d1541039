/*
 * Holds one ServiceStatus fixed at construction; nothing here reassigns it.
 */
package com.dratelin.services;

public class StateHolder {
	private ProximityService.ServiceStatus state;

	public StateHolder(ProximityService.ServiceStatus servicestatus) {
		state = servicestatus;
	}

	public ProximityService.ServiceStatus getState() {
		return state;
	}

}
