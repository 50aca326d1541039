/*
 * Wraps a content Notification and forwards each overridden getter to it, adding Uri forms of the
 * two deeplinks and two checks used before display. isConformant needs both a deeplink and a
 * message, while isBroken builds a view intent from the primary deeplink and asks
 * DeviceInfo2.hasActivity whether it can be handled.
 */
package com.dratelin.notifications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dratelin.DeviceInfo2;
import com.dratelin.model.content.Notification;
import com.dratelin.model.content.NotificationMessage;

public class NotificationDecorator extends Notification {
    /**
     * Every overridden getter reads from this wrapped object.
     */
    private Notification mNotification;

    public NotificationDecorator(Notification notification) {
        mNotification = notification;
    }

    @Override
    public String getAlternateDeeplink() {
        return mNotification.getAlternateDeeplink();
    }

    public Uri getAlternateDeeplinkAsUri() {
        String deeplink = getAlternateDeeplink();
        // A null deeplink gives a null Uri instead of being passed to Uri.parse.
        return (deeplink != null)? Uri.parse(deeplink): null;
    }

    @Override
    public String getDeeplink() {
        return mNotification.getDeeplink();
    }

    public Uri getDeeplinkAsUri() {
        String deeplink = getDeeplink();
        return (deeplink != null)? Uri.parse(deeplink): null;
    }

    @Override
    public FrequencyType getFrequency() {
        return mNotification.getFrequency();
    }

    @Override
    public DisplayType getDisplayType() {
        return mNotification.getDisplayType();
    }

    @Override
    public String getId() {
        return mNotification.getId();
    }

    @Override
    public NotificationMessage getMessage() {
        return mNotification.getMessage();
    }

    @Override
    public NotificationMessage getMessage(String language) {
        return mNotification.getMessage(language);
    }

    @Override
    public boolean hasSound() {
        return mNotification.hasSound();
    }

    public boolean isBroken(Context context) {
        // True when DeviceInfo2.hasActivity reports no match for the intent built from the primary
        // deeplink; the alternate deeplink is not consulted here.
        return !DeviceInfo2.hasActivity(context, createDeeplinkIntent(getDeeplinkAsUri()));
    }

    public boolean isConformant() {
        return getDeeplink() != null && getMessage() != null;
    }

    /**
     * BROWSABLE and DEFAULT make matching follow the rules for links opened from a browser, and
     * NEW_TASK allows the intent to start an activity from a non-activity context such as a
     * receiver.
     */
    private Intent createDeeplinkIntent(Uri notificationDeeplink) {
        Intent deeplink = new Intent(Intent.ACTION_VIEW, notificationDeeplink);
        deeplink.addCategory(Intent.CATEGORY_BROWSABLE);
        deeplink.addCategory(Intent.CATEGORY_DEFAULT);
        deeplink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return deeplink;
    }
}
