package com.drasano.gimbalproximity.core.ble;

/**
 * How the BLE engines scan: the scan mode (android.bluetooth.le.ScanSettings.SCAN_MODE_*).
 */
public class ScanSettings
{
    private int scanMode = android.bluetooth.le.ScanSettings.SCAN_MODE_BALANCED;

    public int getScanMode()
    {
        return scanMode;
    }

    public void setScanMode(int scanMode)
    {
        this.scanMode = scanMode;
    }
}
