/*
 * Turns beacon-discovery broadcasts into system notifications. onReceive asks ProximityManager for
 * the beacon's notifications and keeps the ones that can be handled, are complete, and are due by
 * display type and frequency (or all such ones in testing mode). It posts each kept notification
 * with a click intent to ClickthroughService, reports it and records today's date. Per-id
 * last-shown dates live in mNotificationsDisplayed: the constructor loads them from a JSON file,
 * they are rewritten in full after each recorded display, and isSuitableToDisplay reads them to
 * apply the frequency rules.
 */
package com.dratelin.notifications.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.dratelin.DeviceInfo2;
import com.dratelin.On;
import com.dratelin.ProximityManager;
import com.dratelin.SdkLog;
import com.dratelin.network.ApiError;
import com.dratelin.ble.Beacon;
import com.dratelin.ble.BeaconEvent;
import com.dratelin.gson.ObjectPersistor;
import com.dratelin.model.content.Notification;
import com.dratelin.notifications.DateUtils;
import com.dratelin.notifications.NotificationDecorator;
import com.dratelin.notifications.Plugin;
import com.dratelin.notifications.services.ClickthroughService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DisplayNotificationReceiver extends BroadcastReceiver {
    Plugin.Settings mSettings;
    private final String NOTIFICATIONS_DATES_FILENAME = "mobiquity.notifications.dates.json";
    private SimpleDateFormat mFormatter;
    /**
     * Raw map from notification id to the yyyyMMdd string of its last display, as read back from
     * the JSON file.
     */
    Map mNotificationsDisplayed;

    public DisplayNotificationReceiver(Context context, Plugin.Settings settings) {
        mSettings = settings;
        // Locale.US keeps the digits and pattern the same whatever the device locale, so stored
        // strings parse the same way later.
        mFormatter = new SimpleDateFormat("yyyyMMdd", Locale.US);

        ObjectPersistor<HashMap> storage =
            new ObjectPersistor<HashMap>(context, NOTIFICATIONS_DATES_FILENAME);

        SdkLog.info("Reading notification dates");
        // mNotificationsDisplayed is assigned only inside these callbacks; after a read error it
        // starts empty, so every notification counts as never shown.
        storage.read(HashMap.class, new On.FilesystemResolution.Read<HashMap>() {
            @Override
            public void onSuccess(HashMap notificationsDisplayed) {
                mNotificationsDisplayed = notificationsDisplayed;
                SdkLog.info("Success reading notification dates");
            }

            @Override
            public void onError() {
                mNotificationsDisplayed = new HashMap();
                SdkLog.info("Error reading notification dates");
            }
        });
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final BeaconEvent event = BeaconEvent.fromIntent(intent);
        final Beacon beacon = event.getBeacon();

        // Any other event type returns before a network request is made.
        if (event.getType() == BeaconEvent.Type.BEACON_DISCOVERY) {
            SdkLog.info("DisplayNotificationReceiver BEACON_DISCOVERY " + beacon.toString());
        }
        else {
            return;
        }

        ProximityManager.requestNotificationData(beacon, new On.RequestResolution<List<Notification>>() {
            @Override
            public void onSuccess(List notifications) {
                if (notifications != null) {
                    for (int i = 0; i < notifications.size(); i++) {
                        final NotificationDecorator notification =
                            new NotificationDecorator((Notification) notifications.get(i));

                        // Broken and non-conformant notifications are always skipped; the testing
                        // setting bypasses only isSuitableToDisplay, that is, the display-type and
                        // frequency rules.
                        if (!notification.isBroken(context) && notification.isConformant() && (isSuitableToDisplay(context, notification) || mSettings.isNotificationsTesting())) {

                            Uri soundUri = null;
                            // When there is no sound, the null soundUri passed to setSound leaves
                            // the notification silent.
                            if (notification.hasSound()) {
                                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            }

                            Intent clickthrough = new Intent(context, ClickthroughService.class);
                            clickthrough.putExtra("com.dratelin.apm.extras.notification", notification);
                            // The click intent carries both the wrapped notification and the
                            // beacon it came from to ClickthroughService.
                            clickthrough.putExtra(BeaconEvent.EXTRA_BEACON, beacon);

                            // The id's hashCode is the request code, so id "abc" gives 96354; the
                            // same id always addresses the same PendingIntent, and
                            // FLAG_UPDATE_CURRENT replaces its extras with this notification and
                            // beacon.
                            int requestCode = notification.getId().hashCode();
                            PendingIntent pendingClickthrough = PendingIntent.getService(
                                context, requestCode, clickthrough, PendingIntent.FLAG_UPDATE_CURRENT
                            );

                            // On API 19 only, the existing pending intent is cancelled and a new
                            // one is obtained with the same request code and intent.
                            if (pendingClickthrough != null && Build.VERSION.SDK_INT == 19) {
                                pendingClickthrough.cancel();
                                pendingClickthrough = PendingIntent.getService(
                                    context, requestCode, clickthrough, PendingIntent.FLAG_UPDATE_CURRENT
                                );
                            }

                            // Title and text come from getMessage(), which isConformant has
                            // already checked is non-null.
                            android.app.Notification.BigTextStyle notificationStyle = new android.app.Notification.BigTextStyle()
                                .setBigContentTitle(notification.getMessage().getTitle())
                                .bigText(notification.getMessage().getText())
                                .setSummaryText("by: mobiquity networks.");

                            String notificationIconName = mSettings.getNotificationsIconName();
                            int notificationIconResId = DeviceInfo2.getResourceId(context, notificationIconName);

                            // A resource id of 0 means the configured icon name was not found, so
                            // the app icon from DeviceInfo2.getIconResId is used instead.
                            if (notificationIconResId == 0) {
                                notificationIconResId = DeviceInfo2.getIconResId(context);
                            }

                            android.app.Notification.Builder builder = new android.app.Notification.Builder(context)
                                .setContentIntent(pendingClickthrough)
                                .setSound(soundUri)
                                .setAutoCancel(true)
                                .setSmallIcon(notificationIconResId)
                                .setContentTitle(notification.getMessage().getTitle())
                                .setContentText(notification.getMessage().getText())
                                .setStyle(notificationStyle);

                            // This is the same hash as the request code, so showing the same id
                            // again replaces the earlier notification instead of adding a second
                            // one.
                            int notificationId = notification.getId().hashCode();
                            NotificationManager notificationService =
                                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

                            notificationService.notify(notificationId, builder.build());
                            SdkLog.info("Set notification with id:" + notificationId);

                            // The report and the stored date come only after notify has posted the
                            // notification.
                            ProximityManager.sendNotificationDisplayed(notification, beacon);
                            markNotificationAsDisplayed(context, notification);
                        }
                    }
                }
            }

            @Override
            public void onError(ApiError apiError) {
                SdkLog.warn("Error requesting notifications for beacon:" + event.getBeacon());
            }
        });
    }

    /**
     * Display type is checked first: a BACKGROUND notification is refused while the app is in the
     * foreground, and a FOREGROUND one while it is in the background, even if it has never been
     * shown. After that, a never-shown notification passes; otherwise its stored date decides by
     * frequency. A date that fails to parse, or a frequency not handled below, ends in false.
     */
    final boolean isSuitableToDisplay(Context context, Notification notification) {
        if (ProximityManager.isForeground() && notification.getDisplayType() == Notification.DisplayType.BACKGROUND) {
            return false;
        }
        else if (ProximityManager.isBackground() && notification.getDisplayType() == Notification.DisplayType.FOREGROUND) {
            return false;
        }
        else if (!wasDisplayed(notification)) {
            return true;
        }
        else {
            String lastDateDisplayed = (String)mNotificationsDisplayed.get(notification.getId());
            Date d = DateUtils.stringToDate(mFormatter, lastDateDisplayed);
            if (d != null) {
                // TESTING always passes on a repeat, CAMPAIGN never repeats, and MONTH and WEEK
                // defer to DateUtils.
                if (notification.getFrequency() == Notification.FrequencyType.TESTING) {
                    return true;
                }
                else if (notification.getFrequency() == Notification.FrequencyType.CAMPAIGN) {
                    return false;
                }
                else if (notification.getFrequency() == Notification.FrequencyType.MONTH) {
                    return DateUtils.moreThanOneMonth(d);
                }
                else if (notification.getFrequency() == Notification.FrequencyType.WEEK) {
                    return DateUtils.moreThanOneWeek(d);
                }
                else if (notification.getFrequency() == Notification.FrequencyType.VISIT) {
                    // For VISIT, a notification last shown today gives false, and one last shown
                    // on any earlier day gives true.
                    return !DateUtils.isToday(d);
                }
            }
        }

        return false;
    }

    private boolean wasDisplayed(Notification notification) {
        // Any stored value counts as displayed, even one that later fails to parse as a date.
        return mNotificationsDisplayed.get(notification.getId()) != null;
    }

    public void markNotificationAsDisplayed(Context context, final Notification notification) {
        // TESTING notifications are never recorded, so wasDisplayed stays false for them and
        // isSuitableToDisplay admits them through the never-shown path.
        if (notification.getFrequency() != Notification.FrequencyType.TESTING) {
            final String todayStr = DateUtils.todayStr(mFormatter, new Date());
            Map map = mNotificationsDisplayed;
            // This overwrites the previous date for this id, so only the most recent display is
            // kept.
            map.put(notification.getId(), todayStr);

            ObjectPersistor<HashMap> storage =
                new ObjectPersistor<HashMap>(context, NOTIFICATIONS_DATES_FILENAME);

            // The whole map is written each time, replacing the file the constructor reads; a
            // failed write is not reported, and the in-memory entry still applies for this
            // receiver instance.
            storage.write((HashMap)map, new On.FilesystemResolution.Write() {
                @Override
                public void onSuccess() {
                    SdkLog.verbose("Marking notification " + notification.getId() + " as displayed on " + todayStr);
                }

                @Override
                public void onError() {

                }
            });
        }
    }
}
