/*
 * Runs a sync as a chain of asynchronous server calls, each step continuing from the previous
 * one's success callback. Registration is skipped when a receiver id exists and authorization is
 * skipped when a token exists. The configure step fetches the configuration only when the server's
 * version differs from the stored one, and then the scan starts. The receiver id and token live in
 * ProximityContext's credentials, so a later sync skips the steps already done. A failure in any
 * step goes through Step.onError, which ends the chain; the optional callback hears only the final
 * success or the first error, and once scan runs this object also becomes ProximityCore's scan
 * controller.
 */
package com.drasano.gimbalproximity.core.scan.manager;

import android.content.Context;
import android.os.Build;

import com.drasano.gimbalproximity.ResponseCallback;
import com.drasano.gimbalproximity.core.ble.BleEngine;
import com.drasano.gimbalproximity.core.config.ProximityConfigurationManager;
import com.drasano.gimbalproximity.core.context.ProximityContext;
import com.drasano.gimbalproximity.core.endpoint.ServiceEndpoints;
import com.drasano.gimbalproximity.core.runtime.ProximityCore;
import com.drasano.gimbalproximity.core.service.api.ProximityApi;
import com.drasano.gimbalproximity.core.service.protocol.AuthTokenRequest;
import com.drasano.gimbalproximity.core.service.protocol.AuthTokenResponse;
import com.drasano.gimbalproximity.core.service.protocol.ProximityGetConfigurationResponse;
import com.drasano.gimbalproximity.core.service.protocol.ProximityGetConfiguratonVersionResponse;
import com.drasano.gimbalproximity.core.service.protocol.RegisterRequest;
import com.drasano.gimbalproximity.core.service.protocol.RegisterResponse;
import com.ralrelix.android.battery.BatteryListener;
import com.ralrelix.proximity.ProximityListener;

/**
 * A sync registers the receiver when it has no receiver id, gets an auth token when it has none,
 * fetches the configuration when its version changed, and then starts the scan. Until the first
 * sync succeeds, a failure is reported to the listener given to Proximity.startService.
 */
public class ScanManagerImpl implements ScanManager, ProximityCore.ScanController
{
    private final ProximityApi api;
    private final BleEngine engine;
    /**
     * Set true by the first successful scan and never cleared; after that, failures are no longer
     * reported through startServiceFailed.
     */
    private volatile boolean started;
    private BatteryListener batteryListener;

    public ScanManagerImpl(ProximityApi api, BleEngine engine, ServiceEndpoints endpoints)
    {
        this.api = api;
        this.engine = engine;
    }

    @Override
    public void sync()
    {
        // With no callback, the outcome reaches only the ProximityListener, and only before the
        // first success.
        requestSync(null);
    }

    @Override
    public void requestSync(ResponseCallback<Void> callback)
    {
        register(callback);
    }

    @Override
    public void setBatteryListener(BatteryListener listener)
    {
        this.batteryListener = listener;
    }

    @Override
    public void start()
    {
        engine.start();
    }

    @Override
    public void stop()
    {
        engine.stop();
    }

    private void register(final ResponseCallback<Void> callback)
    {
        final ProximityContext.Credentials credentials = ProximityContext.getInstance().getCredentials();
        if (credentials.getReceiverId() != null)
        {
            authorize(callback);
            return;
        }
        RegisterRequest request = new RegisterRequest();
        request.setApiKey(credentials.getApiKey());
        request.setPlatform("android");
        request.setDeviceModel(Build.MODEL);
        request.setOsVersion(Build.VERSION.RELEASE);
        api.register(request, new Step<RegisterResponse>(callback)
        {
            @Override
            public void onSuccess(RegisterResponse response)
            {
                // The id is stored before authorize runs, so a failure later in the chain leaves
                // it set and the next sync skips registration.
                credentials.setReceiverId(response.getReceiverId());
                authorize(callback);
            }
        });
    }

    private void authorize(final ResponseCallback<Void> callback)
    {
        final ProximityContext.Credentials credentials = ProximityContext.getInstance().getCredentials();
        if (credentials.getAuthToken() != null)
        {
            configure(callback);
            return;
        }
        AuthTokenRequest request = new AuthTokenRequest();
        request.setGrantType("client_credentials");
        request.setClientId(credentials.getApiKey());
        request.setClientSecret(credentials.getApiSecret());
        api.requestAuthToken(request, new Step<AuthTokenResponse>(callback)
        {
            @Override
            public void onSuccess(AuthTokenResponse response)
            {
                // A token stored here likewise survives a later failure, and authorize will not
                // ask again while it is non-null.
                credentials.setAuthToken(response.getAccessToken());
                configure(callback);
            }
        });
    }

    private void configure(final ResponseCallback<Void> callback)
    {
        final String receiverId = ProximityContext.getInstance().getCredentials().getReceiverId();
        final ProximityConfigurationManager configuration = ProximityConfigurationManager.getInstance();
        api.getConfigurationVersion(receiverId, new Step<ProximityGetConfiguratonVersionResponse>(callback)
        {
            @Override
            public void onSuccess(ProximityGetConfiguratonVersionResponse current)
            {
                // Example: a stored version "7" and a server version "7" go straight to scan; a
                // server version "8", or a null on either side, fetches the configuration for the
                // server's version.
                if (current.getVersion() != null && current.getVersion().equals(configuration.getVersion()))
                {
                    scan(callback);
                    return;
                }
                api.getConfiguration(current.getVersion(), receiverId, new Step<ProximityGetConfigurationResponse>(callback)
                {
                    @Override
                    public void onSuccess(ProximityGetConfigurationResponse response)
                    {
                        // The configuration is applied before scan, so scheduleCheck there already
                        // uses the new check interval.
                        configuration.update(response);
                        scan(callback);
                    }
                });
            }
        });
    }

    private void scan(ResponseCallback<Void> callback)
    {
        // The engine is started on every successful sync, even when it is already running.
        engine.start();
        started = true;
        ProximityCore.getInstance().setScanController(this);
        Context context = ProximityContext.getInstance().getContext();
        if (context != null)
        {
            // Each successful sync re-arms the check alarm and replaces the earlier one; without a
            // context no alarm is set, so no later check is scheduled from here.
            ProximityConfigurationManager.getInstance().scheduleCheck(context);
        }
        if (callback != null)
        {
            callback.onSuccess(null);
        }
    }

    /**
     * A step of the sync: its failure ends the sync.
     */
    private abstract class Step<T> implements ResponseCallback<T>
    {
        /**
         * The caller's callback, shared by every step of one sync, so the single failing step
         * reports to it once.
         */
        private final ResponseCallback<Void> callback;

        Step(ResponseCallback<Void> callback)
        {
            this.callback = callback;
        }

        @Override
        public void onError(int errorCode, String reason)
        {
            ProximityListener listener = ProximityContext.getInstance().getListener();
            // started is read at failure time, so a failure after any earlier successful sync is
            // not reported to the listener.
            if (!started && listener != null)
            {
                listener.startServiceFailed(errorCode, reason);
            }
            if (callback != null)
            {
                callback.onError(errorCode, reason);
            }
        }
    }
}
