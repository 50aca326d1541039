package com.drasano.gimbalproximity.core;

import android.content.Context;
import android.content.Intent;

import com.drasano.gimbalproximity.core.context.ProximityContext;
import com.drasano.gimbalproximity.core.runtime.ProximityCore;
import com.ralrelix.service.ProximityService;

/**
 * Does the Android work behind ProximityInternalImpl: keeps the application context and starts
 * and stops the proximity service.
 */
public class ProximityDelegate
{
    private Context context;

    public void setContext(Context context)
    {
        this.context = context;
        ProximityContext.getInstance().setContext(context);
    }

    public Context getContext()
    {
        return context;
    }

    public void startService()
    {
        context.startService(new Intent(context, ProximityService.class));
        // an engine started before in this process is not started again: resume its scan
        ProximityCore.ScanController scan = ProximityCore.getInstance().getScanController();
        if (scan != null)
        {
            scan.start();
        }
    }

    public void stopService()
    {
        ProximityCore.ScanController scan = ProximityCore.getInstance().getScanController();
        if (scan != null)
        {
            scan.stop();
        }
        context.stopService(new Intent(context, ProximityService.class));
    }
}
