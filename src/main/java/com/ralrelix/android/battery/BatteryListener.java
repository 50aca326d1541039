package com.ralrelix.android.battery;

/**
 * Told of the device's battery state by the scan manager that holds it.
 */
public interface BatteryListener {
}
