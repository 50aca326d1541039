/*
 * Tracks the latest current and previous ProximityService status by listening for local
 * broadcasts. The constructor sets both to STOPPED and registers an anonymous receiver for an
 * action name rebuilt from this class's byte table. Each broadcast's two states are copied into
 * the tracker and then logged. When a DESTROYED status arrives, the receiver unregisters itself,
 * so the values then stay at those of the last broadcast.
 */
package com.dratelin.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dratelin.SdkLog;
import com.dratelin.services.ProximityService.ServiceStatus;

public class ServiceStateTracker {
    private ServiceStatus currentState;
    private ServiceStatus previousState;

    /**
     * LocalBroadcastManager delivers only broadcasts sent within this app's process, and the
     * context serves only to obtain it.
     */
    public ServiceStateTracker(Context context) {
        super();
        this.currentState = ServiceStatus.STOPPED;
        this.previousState = ServiceStatus.STOPPED;
        int filterKey;
        // The anonymous receiver holds a reference to ServiceStateTracker.this, so the tracker
        // stays reachable for as long as the receiver is registered.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            private static final byte[] encodedBytes = {(byte)94, (byte)-107, (byte)-32, (byte)6, (byte)25, (byte)4, (byte)-13, (byte)2, (byte)2, (byte)10, (byte)1, (byte)-15, (byte)13, (byte)-13, (byte)-1, (byte)-68, (byte)77, (byte)-8, (byte)8, (byte)-8, (byte)9, (byte)6, (byte)-5, (byte)-79, (byte)79, (byte)-13, (byte)8, (byte)-5, (byte)-2, (byte)17};
            private static int decodeKey = 43;

            @Override
            public void onReceive(Context context, Intent intent) {
                // Both states are taken from the intent itself rather than derived from the
                // tracker's old values.
                ServiceStatus currentState = ServiceStatus.currentStateFromIntent(intent);
                ServiceStatus previousState = ServiceStatus.previousStateFromIntent(intent);
                ServiceStateTracker.this.updateStates(currentState, previousState);
                ServiceStateTracker.this.logStates();
                // DESTROYED is still stored and logged first. After that, a debug message is
                // written and the receiver removes itself, so later broadcasts no longer reach
                // this tracker.
                if(currentState == ServiceStatus.DESTROYED) {
                    int key = encodedBytes[10] - 1;
                	SdkLog.debug(decode(key, key, key).intern());
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            }

            // Rebuilds an encoded string constant from this receiver's byte table.
            private static String decode(int encodedStart, int decodeParam, int decodeKeyParam) {
                byte[] encodedData = encodedBytes;
                // The length is 27 minus twice decodeParam and the first byte is 85 minus three
                // times decodeKeyParam. The index is advanced before each read, so the first entry
                // used is one past 3 minus three times encodedStart.
                int byteCount = (27 - (decodeParam * 2));
                int decodedByte = (85 - (decodeKeyParam * 3));
                int encodedIndex = (3 - (encodedStart * 3));
                byte[] result = new byte[byteCount];
                int offset;
                if(encodedData == null) {
                    decodedByte = byteCount + encodedIndex;
                    offset = 0;
                } else {
                    offset = 0;
                }

                while(true) {
                    int next = offset + 1;
                    encodedIndex++;
                    result[offset] = (byte)decodedByte;
                    if(next == byteCount) {
                        return new String(result, 0);
                    }else{
                        // Each later byte adds the table entry to the previous byte with no extra
                        // constant.
                        decodedByte += encodedData[encodedIndex];
                        offset = next;
                    }
                }
            }
        }, new IntentFilter(decode(filterKey = -encodedBytes[5], filterKey, filterKey).intern()));
    }

    /**
     * The receiver calls this for each broadcast, overwriting both fields together.
     */
    private void updateStates(ServiceStatus currentState, ServiceStatus previousState) {
        this.currentState = currentState;
        this.previousState = previousState;
    }

    public ServiceStatus getCurrentState() {
        return this.currentState;
    }

    public ServiceStatus getPreviousState() {
        return this.previousState;
    }

    /**
     * Writes the previous state, a separator rebuilt by decode and the current state at warn
     * level, and the receiver calls it after every update.
     */
    public void logStates() {
        String previous = this.getPreviousState().toString();
        int key = encodedBytes[5] + 1;
    	SdkLog.warn(previous + decode(key, key, key).intern() + this.getCurrentState()
                    .toString());
    }
    
    private static final byte[] encodedBytes = {(byte)80, (byte)125, (byte)61, (byte)126, (byte)-15, (byte)-1, (byte)60, (byte)-66, (byte)-5, (byte)10, (byte)-10, (byte)-11, (byte)-7, (byte)9, (byte)-14, (byte)-8, (byte)8, (byte)6, (byte)-18, (byte)-6, (byte)5, (byte)-6, (byte)4, (byte)-11, (byte)66, (byte)-54, (byte)-5, (byte)-20, (byte)8, (byte)-9, (byte)-2, (byte)61, (byte)-40, (byte)11, (byte)-16, (byte)-7, (byte)10, (byte)3, (byte)-5, (byte)-29, (byte)25, (byte)-8, (byte)4, (byte)-16, (byte)4, (byte)-1, (byte)-2, (byte)-30, (byte)9, (byte)-4, (byte)16, (byte)-22, (byte)12, (byte)-20};
    private static int decodeKey = 35;
    
    // Rebuilds an encoded string constant from the byte table.
    private static String decode(int encodedStart, int decodeParam, int decodeKeyParam) {
        // The start index is 53 minus 49 times decodeKeyParam, the length is 48 times encodedStart
        // plus 2, and the first byte is 54 times decodeParam plus 45.
        int startIndex = (53 - (decodeKeyParam * 49));
        byte[] encodedData = encodedBytes;
        int byteCount = (encodedStart * 48 + 2);
        int decodedByte = (decodeParam * 54 + 45);
        byte[] result = new byte[byteCount];
        int lastIndex = byteCount - 1;
        int offset;
        int encodedIndex;
        if(encodedData == null) {
            offset = 0;
            encodedIndex = startIndex;
            encodedIndex++;
            decodedByte = -startIndex + decodedByte - 3;
        } else {
            offset = 0;
            encodedIndex = startIndex;
        }
        
        // Each later byte is the previous byte minus the next table entry minus 3, and the loop
        // ends right after the byte at lastIndex is written.
        while(true) {
            result[offset] = (byte)decodedByte;
            if(offset == lastIndex) {
                return new String(result, 0);
            }else{
            	offset++;
            	byte encodedValue = encodedData[encodedIndex];
            	encodedIndex++;
            	decodedByte = -encodedValue + decodedByte - 3;
            }
        }
    }

}
