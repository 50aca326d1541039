/*
 * Handles a tap on a notification. onStartCommand reads the serialized Notification and Beacon
 * from the start intent and reports the click through ProximityManager. route then builds a VIEW
 * intent from the notification's deeplink. A "mobiquity" scheme is sent as a permission-guarded
 * broadcast, and any other scheme starts an activity, retrying once with the alternate deeplink
 * when no activity matches. The service stops itself after each command.
 */
package com.dratelin.notifications.services;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.IBinder;

import com.dratelin.ProximityManager;
import com.dratelin.SdkLog;
import com.dratelin.ble.Beacon;
import com.dratelin.ble.BeaconEvent;
import com.dratelin.model.content.Notification;
import com.dratelin.notifications.NotificationDecorator;

public class ClickthroughService extends Service {

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int service_id) {
        SdkLog.debug("Executing clickthrough service");
        Notification notification = (Notification) intent.getSerializableExtra("com.dratelin.apm.extras.notification");
        Beacon beacon = (Beacon) intent.getSerializableExtra(BeaconEvent.EXTRA_BEACON);
        ProximityManager.sendNotificationClicked(notification, beacon);
        route(new NotificationDecorator(notification));
        // stopSelf with this start id stops the service only if no newer start request has
        // arrived. START_NOT_STICKY keeps the system from recreating the service after it is
        // killed.
        stopSelf(service_id);
        SdkLog.debug("Finished executing clickthrough service");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void route(NotificationDecorator decorator) {
        Intent intent = new Intent(Intent.ACTION_VIEW, decorator.getDeeplinkAsUri());
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the notification id travels onward, under the same key that onStartCommand reads
        // the serialized notification from.
        intent.putExtra("com.dratelin.apm.extras.notification", decorator.getId());
        // Our internal broadcast
        if ("mobiquity".equals(intent.getData().getScheme())) {
            // Only receivers holding the permission from ProximityManager.getBroadcastPermission
            // get this broadcast.
            sendBroadcast(intent, ProximityManager.getBroadcastPermission());
        } else {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No matching activity - use alternative
                SdkLog.warn("Activity not found for " + intent.getDataString());

                // Without an alternate deeplink the failure is only logged and nothing opens.
                if (decorator.getAlternateDeeplink() != null) {
                    intent.setData(decorator.getAlternateDeeplinkAsUri());

                    try {
                        // The first attempt's categories and flags are reused, and a second
                        // ActivityNotFoundException is swallowed without logging.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e1) {

                    }
                }
            }
        }
    }
}
