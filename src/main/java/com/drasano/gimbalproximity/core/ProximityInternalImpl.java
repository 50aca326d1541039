/*
 * Implements the facade calls on top of the shared ProximityContext and a ProximityDelegate.
 * initialize must come first: it stores the key and secret and gives the delegate the application
 * context. startService, stopService and currentAppInfo each check that context and throw
 * PROXIMITY_NOT_INITIALIZED without it. startService records the listener in the context before
 * the delegate starts the service. The foreground option counts started activities so that the
 * scan runs only while the app is visible.
 */
package com.drasano.gimbalproximity.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.drasano.gimbalproximity.core.context.ProximityContext;
import com.drasano.gimbalproximity.core.error.ErrorType;
import com.drasano.gimbalproximity.core.error.ProximityException;
import com.drasano.gimbalproximity.core.runtime.ProximityCore;
import com.ralrelix.proximity.ProximityAppInfo;
import com.ralrelix.proximity.ProximityListener;

/**
 * Keeps the key, secret and listener in the ProximityContext and has the delegate start and stop
 * the service.
 */
public class ProximityInternalImpl implements ProximityInternal
{
    private final ProximityDelegate delegate;

    public ProximityInternalImpl(ProximityDelegate delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public void initialize(Context context, String apiKey, String apiSecret)
    {
        ProximityContext.Credentials credentials = ProximityContext.getInstance().getCredentials();
        credentials.setApiKey(apiKey);
        credentials.setApiSecret(apiSecret);
        // The application context outlives any activity passed in. Setting it is what marks the
        // instance as initialized.
        delegate.setContext(context.getApplicationContext());
    }

    @Override
    public void startService(ProximityListener listener)
    {
        requireInitialized();
        ProximityContext.getInstance().setListener(listener);
        delegate.startService();
    }

    @Override
    public void stopService()
    {
        requireInitialized();
        delegate.stopService();
    }

    @Override
    public ProximityAppInfo currentAppInfo()
    {
        requireInitialized();
        Context context = delegate.getContext();
        ProximityAppInfo info = new ProximityAppInfo();
        info.setPackageName(context.getPackageName());
        try
        {
            // If the package is not found, the version name stays unset; the package name and
            // receiver id are still filled in.
            info.setVersionName(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // no version name
        }
        info.setReceiverId(ProximityContext.getInstance().getCredentials().getReceiverId());
        return info;
    }

    /**
     * Scans only while one of the application's activities is started.
     */
    @Override
    public void optimizeBTScanningInForeground(Application application)
    {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            // Counts activities that are started but not yet stopped. When moving between two
            // activities, the next one starts before the last one stops, so the count stays above
            // zero.
            private int started;

            @Override
            public void onActivityStarted(Activity activity)
            {
                ProximityCore.ScanController scan = ProximityCore.getInstance().getScanController();
                // The increment sits left of the null check, so it happens on every start even
                // while no scan controller exists. Only the step from 0 to 1 starts the scan.
                if (started++ == 0 && scan != null)
                {
                    scan.start();
                }
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
                ProximityCore.ScanController scan = ProximityCore.getInstance().getScanController();
                // Only the step from 1 to 0 stops the scan. Like the increment, the decrement runs
                // whether or not a controller exists.
                if (--started == 0 && scan != null)
                {
                    scan.stop();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
            }
        });
    }

    private void requireInitialized()
    {
        // The context stays null until initialize has run.
        if (delegate.getContext() == null)
        {
            throw new ProximityException(ErrorType.PROXIMITY_NOT_INITIALIZED);
        }
    }
}
