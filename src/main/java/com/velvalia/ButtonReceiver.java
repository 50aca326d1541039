/*
 * Handles the broadcasts sent by the Bluetooth notification's buttons: for the ENABLE code it
 * opens the system prompt to enable Bluetooth, and for any code it then cancels the notification
 * by the id carried in the intent.
 */
package com.velvalia;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ButtonReceiver extends BroadcastReceiver {

    @Override
	public void onReceive(Context context, Intent intent) {
		
    	// A missing extra defaults to ENABLE, so an intent without a button code still opens the
    	// enable prompt.
    	int buttonCode = intent.getIntExtra("button.clicked", BluetoothEnableRequestReceiver.ENABLE);

    	if (buttonCode == BluetoothEnableRequestReceiver.ENABLE)
    	{
            Intent enableBluetoothSettings = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The context here is not an Activity, so startActivity needs FLAG_ACTIVITY_NEW_TASK.
            enableBluetoothSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(enableBluetoothSettings);
    	}
		
    	int notificationId = intent.getIntExtra("notification.id", 0);
    	NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    	notificationManager.cancel(notificationId);	
	}
	
}
