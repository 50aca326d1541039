/*
 * Runs a BLE scan with startLeScan. startScan registers one fixed callback on the enabled adapter,
 * each scan record that callback receives goes to the dispatcher with its RSSI and the builder,
 * and stopScan unregisters that same callback. The class does not implement BleEngine itself;
 * LegacyBleEngineAdapter presents it as one.
 */
package com.drasano.gimbalproximity.core.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.drasano.gimbalproximity.core.sighting.SightingBuilder;

/**
 * Scans with BluetoothAdapter.startLeScan (API 18 to 20).
 */
public class LegacyBleEngine
{
    private final SightingDispatcher dispatcher;
    private final SightingBuilder builder;
    private final Context context;
    /**
     * Non-null exactly while a scan runs, and it is the adapter that stopScan must stop the scan
     * on.
     */
    private BluetoothAdapter scanningAdapter;

    private final BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback()
    {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            dispatcher.dispatch(scanRecord, rssi, builder);
        }
    };

    public LegacyBleEngine(SightingDispatcher dispatcher, ScanSettings settings, SightingBuilder builder, Context context)
    {
        this.dispatcher = dispatcher;
        this.builder = builder;
        this.context = context;
    }

    /**
     * Does nothing while scanning, or when the device has no enabled Bluetooth adapter.
     */
    public synchronized void startScan()
    {
        if (scanningAdapter != null)
        {
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // If startLeScan returns false, the field stays null, so the next startScan tries again.
        if (adapter != null && adapter.isEnabled() && adapter.startLeScan(callback))
        {
            scanningAdapter = adapter;
        }
    }

    public synchronized void stopScan()
    {
        if (scanningAdapter != null)
        {
            // stopLeScan needs the same callback object that was passed to startLeScan.
            scanningAdapter.stopLeScan(callback);
            scanningAdapter = null;
        }
    }
}
