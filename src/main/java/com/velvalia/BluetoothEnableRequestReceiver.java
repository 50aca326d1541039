/*
 * Posts a notification asking the user to turn Bluetooth on whenever this receiver gets a
 * broadcast. Tapping the notification body, its Configure action or its Dismiss action sends a
 * broadcast to ButtonReceiver carrying the notification id and a button code, so ButtonReceiver
 * can start the enable prompt (for ENABLE) and cancel the notification. The id is chosen once per
 * class load, so repeated broadcasts replace one notification instead of stacking new ones.
 */
package com.velvalia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelroren.R;

import java.util.Random;

public class BluetoothEnableRequestReceiver extends BroadcastReceiver {

	public static final int ENABLE = 1;
    public static final int DISMISS = 0;
    /**
     * Set once when the class is initialised, so every notification posted from this process uses
     * the same id in the range 100 to 199, and ButtonReceiver gets that id back through the extras
     * to cancel it.
     */
    public static int notificationId = createNotificationId();
	
	@Override
	public void onReceive(Context context, Intent intent) {
        Intent buttonDismissIntent = new Intent(context, ButtonReceiver.class);
        buttonDismissIntent.putExtra("notification.id", notificationId);
        buttonDismissIntent.putExtra("button.clicked", DISMISS);
        // distinct request codes keep the two pending intents from sharing extras
        PendingIntent buttonDismissPendingIntent =
                PendingIntent.getBroadcast(context, DISMISS, buttonDismissIntent,   // this is ButtonReceiver
                        PendingIntent.FLAG_UPDATE_CURRENT);
        

        Intent buttonEnableIntent = new Intent(context, ButtonReceiver.class);
        buttonEnableIntent.putExtra("notification.id", notificationId);
        buttonEnableIntent.putExtra("button.clicked", ENABLE);
        // The content intent and the Configure action share this pending intent, so tapping the
        // notification body behaves exactly like pressing Configure.
        PendingIntent buttonEnablePendingIntent =
                PendingIntent.getBroadcast(context, ENABLE, buttonEnableIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(context)
                .setContentTitle("DemoApp needs Bluetooth.")
                .setContentText("Enable bluetooth to unlock offers!")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(buttonEnablePendingIntent)
                .setAutoCancel(true)
                .addAction (R.drawable.cancel, "Dismiss", buttonDismissPendingIntent)
                .addAction (R.drawable.ic_action_accept, "Configure", buttonEnablePendingIntent)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, notification);
	}
	
    private static int createNotificationId() {
        Random r = new Random();
        int MIN = 100;
        int MAX = 200;

        // nextInt(100) yields 0 to 99 and adding MIN shifts that to 100 to 199, e.g. a draw of 37
        // gives id 137.
        return r.nextInt(MAX - MIN) + MIN;
    }
	
}
