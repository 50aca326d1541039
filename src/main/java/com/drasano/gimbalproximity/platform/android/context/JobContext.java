package com.drasano.gimbalproximity.platform.android.context;

import android.content.Context;

/**
 * The Android context a scheduled job runs in.
 */
public class JobContext
{
    private final Context context;

    public JobContext(Context context)
    {
        this.context = context;
    }

    public Context getContext()
    {
        return context;
    }
}
