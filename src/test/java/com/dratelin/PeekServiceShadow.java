package com.dratelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Robolectric's host knows no bound services for peekService; this one answers with the binder of
 * the service that {@link SdkHost} has started and bound, as Android would.
 */
@Implements(BroadcastReceiver.class)
public class PeekServiceShadow extends ShadowBroadcastReceiver {

    @Implementation
    protected IBinder peekService(Context myContext, Intent service) {
        return SdkHost.boundBinder;
    }
}
