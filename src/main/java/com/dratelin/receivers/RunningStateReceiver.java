/*
 * Base receiver that forwards any broadcast to onProximityRunning, but only while ProximityManager
 * reports the service as running. Subclasses supply the reaction.
 */
package com.dratelin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratelin.ProximityManager;

public abstract class RunningStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (ProximityManager.isRunning()) {
			onProximityRunning(context);
		}
	}

	/**
	 * Only the context is passed on, so subclasses cannot see which intent triggered the call.
	 */
	public abstract void onProximityRunning(Context context);
	
}
