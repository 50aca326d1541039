package com.drasano.gimbalproximity.core;

import android.app.Application;
import android.content.Context;

import com.ralrelix.proximity.ProximityAppInfo;
import com.ralrelix.proximity.ProximityListener;

/**
 * What the public Proximity facade does. Each call may throw a ProximityException.
 */
public interface ProximityInternal
{
    void initialize(Context context, String apiKey, String apiSecret);

    void startService(ProximityListener listener);

    void stopService();

    ProximityAppInfo currentAppInfo();

    void optimizeBTScanningInForeground(Application application);
}
