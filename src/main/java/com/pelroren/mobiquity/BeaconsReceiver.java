/*
 * Receives beacon broadcasts, turns each intent into a BeaconEvent and logs whether it reports a
 * discovery or a timeout.
 */
package com.pelroren.mobiquity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.dratelin.ble.BeaconEvent;

public class BeaconsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
		/* Use this method to extract result from the intent */
        BeaconEvent evt = BeaconEvent.fromIntent(intent);

        Message msg = new Message();
        Bundle bundle = new Bundle();


        // Only these two event types are logged, at error level under the tag Beacon; other types
        // produce no output.
        if (evt.getType() == BeaconEvent.Type.BEACON_DISCOVERY) {
            Log.e("Beacon", ">>>>>Discover");
        } else if (evt.getType() == BeaconEvent.Type.BEACON_TIMEOUT) {
            Log.e("Beacon", ">>>>>Timeout");
        }
    }
}
