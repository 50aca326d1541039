/*
 * Android service that creates the proximity engine when the service is created and hands it to
 * bound clients through LocalBinder.
 */
package com.ralrelix.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ralrelix.logging.AppLogger;
import com.ralrelix.logging.LogLevelChecker;
import com.qlabs.logging.SdkFactory;
import com.drasano.gimbalproximity.core.ble.BleEngine;

/**
 * Background service that hosts the proximity engine and exposes it through a local binder.
 */
public class ProximityService extends Service {

    private static final LogLevelChecker logLevels = SdkFactory.getLevelChecker(ProximityService.class.getName());
    private static final AppLogger logger = SdkFactory.getLogger(ProximityService.class.getName());

    private final IBinder binder = new LocalBinder();

    private ProximityEngine engine;

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            // ProximityEngine.start returns the existing engine if one is already running. Any
            // failure is logged and leaves engine null instead of crashing the service.
            this.engine = ProximityEngine.start(this);
        }
        catch (Exception e) {
            logger.error("OnCreate failed", e);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // may then be called again with a null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public final class LocalBinder extends Binder implements ProximityEngineProvider{
        private ProximityService service;

        public LocalBinder()
        {
            super();
            this.service = ProximityService.this;
        }

        public final ProximityService getService() {
            return service;
        }

        @Override
        public final BleEngine getEngine() {
            // Returns null while there is no engine, for example after onCreate failed.
            ProximityEngine current = this.service.engine;
            return current != null ? current.getEngine() : null;
        }
    }
}
