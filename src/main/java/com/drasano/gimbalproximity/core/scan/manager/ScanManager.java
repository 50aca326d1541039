package com.drasano.gimbalproximity.core.scan.manager;

import com.drasano.gimbalproximity.ResponseCallback;
import com.ralrelix.android.battery.BatteryListener;

/**
 * Brings the receiver in line with the server (registration, token, configuration) and runs the
 * BLE scan.
 */
public interface ScanManager
{
    void sync();

    void requestSync(ResponseCallback<Void> callback);

    void setBatteryListener(BatteryListener listener);
}
