package com.dratelin.ble;

/**
 * Base of the events the scanner posts on the scan bus: scan start, scan stop, and scan data.
 */
public abstract class ScanEvent {

    public enum EventType2 {
        START, STOP, DATA
    }

    private final EventType2 eventType;

    protected ScanEvent(EventType2 eventType) {
        this.eventType = eventType;
    }
}
