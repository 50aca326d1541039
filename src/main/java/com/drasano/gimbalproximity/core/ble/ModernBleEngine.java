/*
 * Runs the BLE scan through BluetoothLeScanner. start builds platform scan settings from the SDK
 * ScanSettings and registers one callback; every result with a scan record goes to the dispatcher
 * with its RSSI and the builder; stop unregisters that callback. The synchronized start and stop
 * use the scanner field as the scanning flag.
 */
package com.drasano.gimbalproximity.core.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.drasano.gimbalproximity.core.sighting.SightingBuilder;

import java.util.List;

/**
 * Scans with BluetoothLeScanner (API 21 and later).
 */
public class ModernBleEngine implements BleEngine
{
    private final SightingDispatcher dispatcher;
    private final ScanSettings settings;
    private final SightingBuilder builder;
    private final Context context;
    /**
     * Non-null only while scanning; it is the scanner that stop must use.
     */
    private BluetoothLeScanner scanner;

    private final ScanCallback callback = new ScanCallback()
    {
        @Override
        public void onScanResult(int callbackType, ScanResult result)
        {
            // A result without a scan record has no bytes to parse, so it is skipped.
            if (result.getScanRecord() != null)
            {
                dispatcher.dispatch(result.getScanRecord().getBytes(), result.getRssi(), builder);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results)
        {
            for (ScanResult result : results)
            {
                // Batched results go one at a time through the single-result path, so both kinds
                // are filtered and dispatched the same way.
                onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    };

    public ModernBleEngine(SightingDispatcher dispatcher, ScanSettings settings, SightingBuilder builder, Context context)
    {
        this.dispatcher = dispatcher;
        this.settings = settings;
        this.builder = builder;
        this.context = context;
    }

    /**
     * Does nothing while scanning, or when the device has no enabled Bluetooth adapter.
     */
    @Override
    public synchronized void start()
    {
        if (scanner != null)
        {
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null)
        {
            return;
        }
        android.bluetooth.le.ScanSettings scanSettings = new android.bluetooth.le.ScanSettings.Builder()
                .setScanMode(settings.getScanMode())
                .build();
        scanner = adapter.getBluetoothLeScanner();
        // With no filters, every advertisement is delivered; the dispatcher drops records without
        // service data.
        scanner.startScan(null, scanSettings, callback);
    }

    @Override
    public synchronized void stop()
    {
        if (scanner != null)
        {
            scanner.stopScan(callback);
            scanner = null;
        }
    }
}
