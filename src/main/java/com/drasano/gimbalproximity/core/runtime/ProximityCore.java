package com.drasano.gimbalproximity.core.runtime;

import com.drasano.gimbalproximity.core.ble.ScanSettings;

/**
 * The running SDK's shared parts: the scan settings, and the controller of the scan once the scan
 * manager has started it (null before).
 */
public final class ProximityCore
{
    private static ProximityCore instance;
    private final ScanSettings scanSettings = new ScanSettings();
    private volatile ScanController scanController;

    private ProximityCore()
    {
    }

    public static synchronized ProximityCore getInstance()
    {
        if (instance == null)
        {
            instance = new ProximityCore();
        }
        return instance;
    }

    public ScanSettings getScanSettings()
    {
        return scanSettings;
    }

    public ScanController getScanController()
    {
        return scanController;
    }

    public void setScanController(ScanController scanController)
    {
        this.scanController = scanController;
    }

    /**
     * Starts and stops the BLE scan.
     */
    public interface ScanController
    {
        void start();

        void stop();
    }
}
