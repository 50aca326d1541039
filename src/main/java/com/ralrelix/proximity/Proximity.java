package com.ralrelix.proximity;

import android.app.Application;
import android.content.Context;

import com.ralrelix.android.util.AndroidUtils;
import com.ralrelix.logging.AppLogger;
import com.qlabs.logging.SdkFactory;
import com.drasano.gimbalproximity.core.ProximityDelegate;
import com.drasano.gimbalproximity.core.ProximityInternal;
import com.drasano.gimbalproximity.core.ProximityInternalImpl;
import com.drasano.gimbalproximity.core.error.ProximityException;

/**
 * The Proximity class provides functionality to perform initialization, start and stop service and obtain current
 * configuration informations.
 */
public final class  Proximity {

    private static ProximityInternal engine = null;
    private static AppLogger logger = SdkFactory.getLogger(Proximity.class.getSimpleName());


    /**
     *
     * Initialization of the Proximity API
     *
     * @param context Application context
     * @param apiKey Authentication Api Key
     * @param apiSecret Authentication Api Secret
     */
    public static void initialize(Context context, String apiKey, String apiSecret) {
        try {
            AndroidUtils.init(context);
            ProximityInternal proximity = getEngine();
            proximity.initialize(context, apiKey, apiSecret);
        } catch (ProximityException e) {
            logger.error(" Initialize api failed with errorCode = " + e.getErrorCode() + " Error Message = " + e.getErrorMessage());
        }
    }

    /**
     *
     * Start scanning and discovering.
     *
     * @param listener Multiple callbacks on start service event successful/failure, scan state and visits
     */
    public static void startService(ProximityListener listener) {

        try {
            ProximityInternal proximity = getEngine();
            proximity.startService(listener);
        } catch (ProximityException e) {
            listener.startServiceFailed(e.getErrorCode(), e.getErrorMessage());
        }
    }

    /**
     * Stop scanning and discovering.
     */
    public static void stopService() {

        try {
            ProximityInternal proximityInternal = getEngine();
            proximityInternal.stopService();
        } catch (ProximityException e) {
            logger.error("stopService api failed with errorCode = " + e.getErrorCode() + " Error Message = " + e.getErrorMessage());
        }
    }

    /**
     * Get the current application configuration
     * @return the current application info, or null if it could not be obtained
     */
    public static ProximityAppInfo currentAppInfo() {
        ProximityAppInfo appInfo = null;
        try {
            ProximityInternal proximityInternal = getEngine();
            appInfo = proximityInternal.currentAppInfo();
        } catch (ProximityException e) {
            logger.error("currentAppInfo api failed with errorCode = " + e.getErrorCode() + " Error Message = " + e.getErrorMessage());
        }
        return appInfo;
    }

    /**
     * Optionally use this method to tell the SDK to start/stop scanning based on the application lifecycle.
     *
     * @param application the application whose lifecycle drives scanning
     */
    public static void optimizeWithApplicationLifecycle(Application application) {
        try {
            ProximityInternal proximityInternal = getEngine();
            proximityInternal.optimizeBTScanningInForeground(application);
        } catch (ProximityException e) {
            logger.error("optimizeWithApplicationLifecycle api failed with errorCode = " + e.getErrorCode() + " Error Message = " + e.getErrorMessage());
        }
    }

    private static synchronized ProximityInternal getEngine() {

        if (engine == null) {

            ProximityDelegate pd = new ProximityDelegate();
            engine = new ProximityInternalImpl(pd);
        }

        return engine;
    }
}
