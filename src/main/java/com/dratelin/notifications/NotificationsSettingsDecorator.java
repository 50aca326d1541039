/*
 * Reads the notification icon name and testing flag once, at construction, from the nested
 * settings, and serves them through Plugin.Settings.
 */
package com.dratelin.notifications;

import com.dratelin.settings.DelegatingSettings;
import com.dratelin.settings.Settings;

public class NotificationsSettingsDecorator extends DelegatingSettings implements Plugin.Settings {
    public static final String MOBIQUITY_NOTIFICATIONS_ICON_NAME = "mobiquity.notifications.icon";
    public static final String MOBIQUITY_NOTIFICATIONS_TESTING = "mobiquity.notifications.testing";

    protected String mNotificationsIconName;
    protected boolean mNotificationsTesting = false;

    public NotificationsSettingsDecorator(Settings nestedSettings) {
        super(nestedSettings);

        mNotificationsIconName = getString(MOBIQUITY_NOTIFICATIONS_ICON_NAME);
        // A present icon name is trimmed, and an absent one falls back to ic_launcher, so the
        // getter never returns null.
        if (mNotificationsIconName != null) {
            mNotificationsIconName = mNotificationsIconName.trim();
        }
        else {
            mNotificationsIconName = "ic_launcher";
        }

        String testingValue = getString(MOBIQUITY_NOTIFICATIONS_TESTING);
        if (testingValue != null) {
            // Boolean.parseBoolean is true only for "true" ignoring case, so " TRUE " enables
            // testing while "yes" or "1" leaves it false, the same as an absent key.
            mNotificationsTesting = Boolean.parseBoolean(testingValue.trim());
        }
    }

    @Override
    public boolean isNotificationsTesting() {
        return mNotificationsTesting;
    }

    @Override
    public String getNotificationsIconName() {
        return mNotificationsIconName;
    }

}
