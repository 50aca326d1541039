/*
 * Scan event tagged STOP, sent by BeaconScanner.stopScan before scanning ends.
 */
package com.dratelin.ble;

public class StopScanEvent extends ScanEvent {
    public StopScanEvent() {
        super(EventType2.STOP);
    }
}
