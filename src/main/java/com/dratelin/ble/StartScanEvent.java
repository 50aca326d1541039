/*
 * Scan event tagged START, sent by BeaconScanner.startScan after scanning begins.
 */
package com.dratelin.ble;

public class StartScanEvent extends ScanEvent {
    public StartScanEvent() {
        super(EventType2.START);
    }
}
