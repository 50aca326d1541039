package com.dratelin.ble;

/**
 * Posted on the scan bus after the proximity state has changed (and before each scan), so the
 * tracker registers the subscriber for the current state, which it reads from ProximityManager.
 */
public class ProximityStateEvent {
}
