package com.dratelin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dratelin.ble.Beacon;
import com.dratelin.ble.BeaconScanner;
import com.dratelin.ble.BeaconTracker;
import com.dratelin.ble.ProximityStateEvent;
import com.dratelin.executor.ThreadExecutor;
import com.dratelin.geofencing.GeofenceManager;
import com.dratelin.model.content.GeoData;
import com.dratelin.model.content.Geofence;
import com.dratelin.model.content.Notification;
import com.dratelin.model.stats.TrackingEvent;
import com.dratelin.model.stats.TrackingManager;
import com.dratelin.model.stats.TrackingValue;
import com.dratelin.network.ApiError;
import com.dratelin.network.BeaconApi;
import com.dratelin.services.ProximityService;
import com.dratelin.settings.DefaultSettings;
import com.dratelin.settings.Settings;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * The SDK's facade. The application registers it; it keeps the settings, starts and stops the
 * service, holds the modules the service has loaded, runs the scan cycle once the service is bound,
 * and answers the app's requests for a beacon's data.
 */
public class ProximityManager implements PluginInfo {

    private static final String NAME = "proximity";
    private static final PluginInfo.BuildInfo BUILD = new PluginInfo.BuildInfo(2, 3, 7);
    /** The app declares the permission that guards the SDK's broadcasts under this prefix. */
    private static final String BROADCAST_PERMISSION_PREFIX = "dratelin.permission.BROADCAST_";

    /**
     * What the service is started for.
     */
    public enum ManagerMode {
        RUNNING, SCANNER;

        public static final String EXTRA_MODE = "com.dratelin.extras.manager_mode";

        /**
         * RUNNING unless the intent asks for another mode.
         */
        public static ManagerMode fromIntent(Intent intent) {
            String mode = intent != null ? intent.getStringExtra(EXTRA_MODE) : null;
            if (mode != null) {
                try {
                    return valueOf(mode);
                } catch (IllegalArgumentException e) {
                    return RUNNING;
                }
            }
            return RUNNING;
        }
    }

    private static ProximityManager sInstance;
    private static Context sContext;
    private static Settings sSettings;
    private static BeaconLifecycleCallbacks sLifecycleCallbacks;
    private static String sBroadcastPermission;
    private static ModuleLoader sLoader;
    private static volatile ProximityService sService;
    private static volatile boolean sRunning;
    private static volatile boolean sForeground;
    private static volatile ProximityService.State sState = ProximityService.State.STOPPED;
    private static BeaconScanner sScanner;
    private static Handler sScanHandler;
    private static final Executor REQUESTS = new ThreadExecutor();

    private static final ServiceConnection CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof ProximityService.ServiceBinder) {
                sService = ((ProximityService.ServiceBinder) binder).getService();
            }
            sRunning = true;
            sService.setStatus(ProximityService.ServiceStatus.RUNNING);
            initScanner(sService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            sRunning = false;
        }
    };

    private static final Runnable START_SCAN = new Runnable() {
        @Override
        public void run() {
            sState = sForeground ? ProximityService.State.RANGING : ProximityService.State.MONITORING;
            // The tracker's scan subscribers leave the bus at every stop, so the state goes out
            // before every start.
            EventBusHub.send(EventBusHub.SCAN_EVENTS_BUS, new ProximityStateEvent());
            sScanner.startScan();
            sScanHandler.postDelayed(STOP_SCAN, sSettings.getMonitoringOnPeriod());
        }
    };

    private static final Runnable STOP_SCAN = new Runnable() {
        @Override
        public void run() {
            sScanner.stopScan();
            sScanHandler.postDelayed(START_SCAN, sSettings.getMonitoringOffPeriod());
        }
    };

    private ProximityManager() {
    }

    public static synchronized ProximityManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProximityManager();
        }
        return sInstance;
    }

    /**
     * Adopts the modules the loader has just created; those of an earlier loader are cleaned up.
     */
    public static synchronized ProximityManager getInstance(ModuleLoader loader) {
        ModuleLoader previous = sLoader;
        if (previous != null && previous != loader) {
            cleanUp(previous);
        }
        sLoader = loader;
        sService = loader.service;
        return getInstance();
    }

    private static void cleanUp(ModuleLoader loader) {
        Context context = loader.service.getApplicationContext();
        if (loader.mBusAdapter != null) {
            loader.mBusAdapter.unregisterFromBeaconEventsBus();
        }
        if (loader.mBeaconManager != null) {
            loader.mBeaconManager.cleanUp(context);
        }
        if (loader.mTrackingManager != null) {
            loader.mTrackingManager.cleanUp(context);
        }
        if (loader.mGeofenceManager != null) {
            try {
                loader.mGeofenceManager.cleanUp(context);
            } catch (IllegalArgumentException e) {
                // Its receiver went with the service instance that registered it.
                SdkLog.info("GeofenceManager was already unregistered");
            }
        }
        if (loader.mPlugins != null) {
            for (ReceiverPlugin plugin : loader.mPlugins.values()) {
                plugin.cleanUp(context);
            }
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public PluginInfo.BuildInfo getBuild() {
        return BUILD;
    }

    /**
     * Called by the application: loads the settings and follows the app's activities.
     */
    public static void registerToApplication(Application app) {
        sContext = app;
        sSettings = new DefaultSettings(app);
        sLifecycleCallbacks = new BeaconLifecycleCallbacks(app);
        app.registerActivityLifecycleCallbacks(sLifecycleCallbacks);
    }

    public static Settings getSettings() {
        return sSettings;
    }

    /**
     * Starts the service unless it runs already or the SDK has been halted.
     */
    public static void startService(Context context) {
        if (sSettings == null) {
            sContext = context.getApplicationContext();
            sSettings = new DefaultSettings(sContext);
        }
        if (sRunning || sSettings.isHalted()) {
            return;
        }
        context.startService(new Intent(context, ProximityService.class));
    }

    /**
     * Stops scanning and the service, leaving the given status as its last. The modules the
     * service loaded go with it.
     */
    public static void stopServiceWithFinalState(Context context, ProximityService.ServiceStatus finalStatus) {
        stopScanner();
        sRunning = false;
        synchronized (ProximityManager.class) {
            if (sLoader != null) {
                cleanUp(sLoader);
                sLoader = null;
            }
        }
        ProximityService service = sService;
        sService = null;
        if (service != null) {
            service.setStatus(finalStatus);
            // The service bound itself, so it must unbind before it can stop.
            try {
                service.unbindService(CONNECTION);
            } catch (IllegalArgumentException e) {
                SdkLog.info("ProximityService was not bound");
            }
        }
        context.stopService(new Intent(context, ProximityService.class));
    }

    public static boolean isRunning() {
        return sRunning;
    }

    public static ServiceConnection getServiceConnection() {
        return CONNECTION;
    }

    /**
     * Creates the scanner once and starts the scan cycle: on for the monitoring on period, then off
     * for the off period, on the main thread.
     */
    public static synchronized void initScanner(ProximityService service) {
        if (sScanner != null) {
            return;
        }
        sScanner = new BeaconScanner(service);
        sScanHandler = new Handler(Looper.getMainLooper());
        sScanHandler.post(START_SCAN);
    }

    /**
     * Ends the scan cycle; the next {@link #initScanner} starts a new one.
     */
    public static synchronized void stopScanner() {
        if (sScanner == null) {
            return;
        }
        sScanHandler.removeCallbacks(START_SCAN);
        sScanHandler.removeCallbacks(STOP_SCAN);
        sScanner.stopScan();
        sScanner = null;
        sState = ProximityService.State.STOPPED;
    }

    public static ProximityService.State getState() {
        return sState;
    }

    /**
     * The scan cycle ranges while the app is in the foreground and monitors while it is not.
     */
    public static void setForegroundExecutionContext(Context context, boolean foreground) {
        sForeground = foreground;
    }

    public static boolean isForeground() {
        return sLifecycleCallbacks != null && sLifecycleCallbacks.isForeground();
    }

    public static boolean isBackground() {
        return sLifecycleCallbacks == null || sLifecycleCallbacks.isBackground();
    }

    public static TrackingManager getTrackingManager() {
        ModuleLoader loader = sLoader;
        return loader != null ? loader.mTrackingManager : null;
    }

    public static BeaconTracker getBeaconManager() {
        ModuleLoader loader = sLoader;
        return loader != null ? loader.mBeaconManager : null;
    }

    public static GeofenceManager getGeofenceManager() {
        ModuleLoader loader = sLoader;
        return loader != null ? loader.mGeofenceManager : null;
    }

    public static boolean isGeofencingEnabled() {
        return getGeofenceManager() != null;
    }

    public static void watchGeofences(List<Geofence> geofences) {
        getGeofenceManager().watchGeofences(geofences);
    }

    /**
     * The signature permission the app declares for the SDK's broadcasts, or null when it declares
     * none.
     */
    public static synchronized String getBroadcastPermission() {
        if (sBroadcastPermission == null && sContext != null) {
            try {
                PackageInfo info = sContext.getPackageManager()
                        .getPackageInfo(sContext.getPackageName(), PackageManager.GET_PERMISSIONS);
                if (info.permissions != null) {
                    for (PermissionInfo permission : info.permissions) {
                        if (permission.name.startsWith(BROADCAST_PERMISSION_PREFIX)) {
                            sBroadcastPermission = permission.name;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                SdkLog.error("ProximityManager", "Package not found", e);
            }
        }
        return sBroadcastPermission;
    }

    /**
     * Asks the server for the notifications of a beacon. The answer comes on the UI thread.
     */
    public static void requestNotificationData(final Beacon beacon, On.RequestResolution<List<Notification>> resolution) {
        request(() -> requireApi().searchNotifications(
                beacon.getUUID(), beacon.getMajor(), beacon.getMinor(), createEvent()), resolution);
    }

    /**
     * Asks the server for the geo data of a beacon. The answer comes on the UI thread.
     */
    public static void requestGeoData(final Beacon beacon, On.RequestResolution<GeoData> resolution) {
        request(() -> requireApi().searchGeoData(
                beacon.getUUID(), beacon.getMajor(), beacon.getMinor(), createEvent()), resolution);
    }

    /**
     * Runs the query on the requests thread; its result, or its failure as an ApiError, goes to the
     * resolution on the UI thread.
     */
    private static <T> void request(final Callable<T> query, On.RequestResolution<T> resolution) {
        final On.RequestResolution<T> answer = On.RequestResolution.UIThreadAdapter.adapt(resolution);
        REQUESTS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    answer.onSuccess(query.call());
                } catch (Exception e) {
                    answer.onError(new ApiError(e));
                }
            }
        });
    }

    private static BeaconApi requireApi() {
        ProximityService service = sService;
        BeaconApi api = service != null ? service.getApi() : null;
        if (api == null) {
            throw new IllegalStateException("The SDK is not connected to its server");
        }
        return api;
    }

    private static TrackingEvent createEvent() {
        TrackingManager trackingManager = getTrackingManager();
        if (trackingManager == null) {
            throw new IllegalStateException("The SDK's modules are not loaded");
        }
        return trackingManager.createEvent();
    }

    public static void sendNotificationDisplayed(Notification notification, Beacon beacon) {
        sendNotificationEvent(TrackingValue.Action.DISPLAY, notification, beacon);
    }

    public static void sendNotificationClicked(Notification notification, Beacon beacon) {
        sendNotificationEvent(TrackingValue.Action.CLICK, notification, beacon);
    }

    private static void sendNotificationEvent(TrackingValue.Action action, Notification notification, Beacon beacon) {
        TrackingManager trackingManager = getTrackingManager();
        if (trackingManager == null) {
            SdkLog.info("Notification " + action + " not tracked: the SDK's modules are not loaded");
            return;
        }
        TrackingValue value = new TrackingValue(TrackingValue.ExtType.NOTIFICATION, action);
        value.bindBeacon(beacon);
        value.bindNotification(notification);
        trackingManager.enqueueEvent(value);
    }
}
