/*
 * Runs a Bluetooth LE scan and turns each advertisement into a BeaconScanResult, which goes
 * through the ordered filter list; results that pass are logged and forwarded. startScan and
 * stopScan toggle the scanning flag and each sends a start or stop event. All three kinds of event
 * go to the same static method, found by reflection, under one event name. The constructor
 * installs two default filters that let through only beacon payloads of 25 or 26 bytes.
 */
package com.dratelin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dratelin.SdkLog;
import com.dratelin.ble.BeaconScanResult.BeaconFilter;
import com.dratelin.ReflectionLoader;

import java.util.LinkedList;

public class BeaconScanner {
    private BluetoothAdapter adapter;
    /**
     * Set only after the scan has started and the start event was sent, and cleared in stopScan;
     * it makes repeated start and stop calls no-ops.
     */
    private boolean scanning;
    /**
     * Order matters, because passesFilters can return as soon as one filter decides.
     */
    private LinkedList<BeaconFilter> filters = new LinkedList<>();
    /**
     * Tied to the main looper; stopScan clears all of its pending callbacks and messages.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Called by the adapter for every advertisement seen while the scan is active.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        private static final byte[] stringTable = {44, -52, -101, 125, 15, 1, -60, 66, 5, -10, 10, 11, 7, -9, 14, 8, -72, 55, 22, 1, -66, 72, -13, 1, 16, -12, 9, 20, -14, 12, 9, 2, 32, 22, -16, -62, 54, 19, 1, 16, -49};
        private static int stringTableSeed = 215;

        // The three bases choose the start value, the start index and the length through fixed
        // linear formulas; each following byte is the previous value plus the next table entry
        // minus 3.
        private String decodeString(int lengthBase, int indexBase, int valueBase) {
            int value = 99 - valueBase * 31;
            int index = indexBase * 28 + 4;
            int length = 29 - lengthBase * 19;
            byte[] table = stringTable;
            byte[] decoded = new byte[length];
            int last = length - 1;
            int pos;
            if (table == null) {
                value = index + last - 3;
                index++;
                pos = 0;
            } else {
                pos = 0;
            }
            while (true) {
                decoded[pos] = (byte) value;
                int next = pos + 1;
                if (pos == last) {
                    return new String(decoded, 0);
                }
                value = table[index] + value - 3;
                index++;
                pos = next;
            }
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // AdStructure.parse turns the raw advertisement bytes into the keyed records that the
            // result's getters read.
            BeaconScanResult beaconScanResult = new BeaconScanResult(device, AdStructure.parse(scanRecord), rssi);
            // Results that fail the filters are dropped without any log or event.
            if (BeaconScanner.this.passesFilters(beaconScanResult)) {
                byte logKey = stringTable[5];
                SdkLog.debug(decodeString(logKey, logKey, logKey).intern() + beaconScanResult.toString());
                int eventKey = stringTable[5] - 1;
                String eventName = decodeString(eventKey, eventKey, eventKey).intern();
                // Static call, looked up by name, with the event name and the event
                try {
                    ReflectionLoader.findClass("com.dratelin.\u013a")
                            .getMethod("\u012d", String.class, Object.class)
                            .invoke(null, eventName, beaconScanResult);
                } catch (Throwable e) {
                    // Rethrows the underlying cause unchecked, so an exception raised inside the
                    // target method reaches the scan callback's caller as itself rather than
                    // wrapped.
                    throw rethrow(e.getCause());
                }
            }
        }
    };

    private static final byte[] stringTable = {57, 88, -56, -113, -19, -1, -16, -3, 6, -16, 79, -68, -14, -9, 10, 1, -6, -24, 86, -86, 13, -1, -16, -3, 2, -8, 4, -13, -12, 13, -18, 2, -3, -8, 9, -19, -1, -16, -3, 6, -16, 79, -19, -1, -16, -3, 6, -16, 79, -86, -4, 16, -20, -5, -2, 80, -86, 13, -1, -16, -3, 2, -8, 4, -15, -1, 60, -66, -5, 10, -10, -11, -7, 9, -14, -8, 72, -55, -22, -1, 66, -72, 13, -1, -16, 12, -9, -20, 14, -12, -9, -2, -86, -4, 2, -4, -6, 80, -86, 13, -1, -16, -3, 2, -8, 4};
    private static int stringTableSeed = 35;

    public boolean isScanning() {
        return this.scanning;
    }

    /**
     * Produces a string of lengthBase + 8 bytes, starting from valueBase + 32 and reading the
     * table from index 92 - indexBase onward; each byte is the previous value minus the entry
     * minus 3. Results are interned.
     */
    private static String decodeString(int lengthBase, int indexBase, int valueBase) {
        byte[] table = stringTable;
        int index = 91 - indexBase;
        int length = lengthBase + 8;
        int value = valueBase + 32;
        byte[] decoded = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            value = -last + value - 3;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            decoded[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                return new String(decoded, 0).intern();
            }
            index++;
            value = -table[index] + value - 3;
            pos = next;
        }
    }

    /**
     * The system-service name is decoded at run time and the result is cast to BluetoothManager;
     * the adapter may be null, which startScan checks.
     */
    public BeaconScanner(Context context) {
        this.adapter = ((BluetoothManager) context.getSystemService(decodeString(stringTable[15], stringTable[15] | 64, stringTable[80]))).getAdapter();
        // Because both defaults override only matches, a 25-byte beacon matches the first filter
        // (tentative pass) and misses the second (no change), so it passes; a non-beacon matches
        // neither and fails.
        addFilter(BeaconFilter.iBeaconShortPayload);
        addFilter(BeaconFilter.iBeaconStandardPayload);
    }

    /**
     * Returns true if a scan was already running or was just started, and false if the adapter is
     * missing or disabled or startLeScan throws IllegalStateException.
     */
    public boolean startScan() {
        if (!this.scanning) {
            SdkLog.info(decodeString(-stringTable[64], 50, 51));
            if (this.adapter == null || !this.adapter.isEnabled()) {
                return false;
            }
            try {
                this.adapter.startLeScan(this.scanCallback);
                // The same name is used for start, stop and data events; the receiver tells them
                // apart by the event's type.
                String eventName = decodeString(21, 28, stringTable[80] + 1);
                StartScanEvent startScanEvent = new StartScanEvent();
                try {
                    ReflectionLoader.findClass("com.dratelin.\u013a")
                            .getMethod("\u012d", String.class, Object.class)
                            .invoke(null, eventName, startScanEvent);
                } catch (Throwable e) {
                    throw rethrow(e.getCause());
                }
                // Set only after both startLeScan and the event dispatch have succeeded.
                this.scanning = true;
            } catch (IllegalStateException e) {
                return false;
            }
            return true;
        }
        // The log is written on the already-scanning path, and true is still returned.
        SdkLog.info(decodeString(stringTable[51], stringTable[1], stringTableSeed | 0x10));
        return true;
    }

    /**
     * Does nothing unless scanning. The stop event is sent before the flag is cleared and the
     * adapter is stopped.
     */
    public void stopScan() {
        if (this.scanning) {
            String decodeString = decodeString(stringTable[15] - 1, stringTable[0], stringTableSeed | 0x10);
            String beaconScanner = toString();
            SdkLog.info(decodeString + beaconScanner + decodeString(-stringTable[72], stringTable[15] - 1, stringTable[15] - 1));
            String eventName = decodeString(21, 28, stringTable[80] + 1);
            StopScanEvent stopScanEvent = new StopScanEvent();
            try {
                ReflectionLoader.findClass("com.dratelin.\u013a")
                        .getMethod("\u012d", String.class, Object.class)
                        .invoke(null, eventName, stopScanEvent);
            } catch (Throwable e) {
                throw rethrow(e.getCause());
            }
            this.scanning = false;
            try {
                // Any exception from stopLeScan is ignored, so scanning has already been set to
                // false even if the adapter call fails.
                this.adapter.stopLeScan(this.scanCallback);
            } catch (Exception ignored) {
            }
            // A null token removes every pending callback and message on this handler.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Also removes the two default filters; with an empty list, passesFilters returns false, so
     * every result is dropped.
     */
    public void clearFilters() {
        this.filters.clear();
    }

    public void addFilter(BeaconFilter beaconFilter) {
        this.filters.add(beaconFilter);
    }

    // A matching filter that accepts on match passes at once; a non-matching filter that
    // accepts on both miss and match rejects at once. Otherwise the last tentative verdict holds.
    public boolean passesFilters(BeaconScanResult beaconScanResult) {
        // Starts as rejected, so a result that no filter decides on fails.
        boolean passed = false;
        for (BeaconFilter filter : this.filters) {
            if (filter.matches(beaconScanResult)) {
                if (!filter.acceptsOnMatch(beaconScanResult)) {
                    passed = true;
                    continue;
                }
                return true;
            }
            if (!filter.acceptsOnMiss(beaconScanResult)) {
                continue;
            }
            if (!filter.acceptsOnMatch(beaconScanResult)) {
                passed = false;
                continue;
            }
            return false;
        }
        return passed;
    }

    /**
     * Plain negation of passesFilters, with the same rules and ordering.
     */
    public boolean isFilteredOut(BeaconScanResult beaconScanResult) {
        return !passesFilters(beaconScanResult);
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Returning RuntimeException lets callers write throw rethrow(e), so the compiler treats
        // the branch as ending, even though the method always throws here.
        throw (T) thrown;
    }
}
