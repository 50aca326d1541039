/*
 * Checks how DisplayNotificationReceiver decides whether a notification may be shown again.
 * Marking a notification as displayed records its day, and a second receiver made on the same
 * settings still refuses VISIT and CAMPAIGN notifications, while a TESTING one passes. For WEEK, a
 * display day is written straight into the receiver's map: three days back is refused and eight
 * days back is allowed.
 */
package com.dratelin.notifications.receivers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dratelin.ProximityManager;
import com.dratelin.model.content.Notification;
import com.dratelin.notifications.NotificationsSettingsDecorator;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A notification shown once comes back only as often as its frequency allows, also after the
 * receiver is made again (the dates are kept in a file).
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyFilterTest {

    /**
     * Builds the notification from JSON as the server sends it, with only an id, a frequency name
     * and a display type.
     */
    private static Notification notification(String id, Notification.FrequencyType frequency) {
        return new Gson().fromJson("{\"_id\":\"" + id + "\",\"frequency\":\"" + frequency.name() + "\",\"displayType\":\"BOTH\"}",
                Notification.class);
    }

    @Test
    public void shownNotificationsReturnOnlyAsTheirFrequencyAllows() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationsSettingsDecorator settings = new NotificationsSettingsDecorator(ProximityManager.getSettings());
        DisplayNotificationReceiver receiver = new DisplayNotificationReceiver(app, settings);
        Notification visit = notification("visit-1", Notification.FrequencyType.VISIT);
        Notification campaign = notification("campaign-1", Notification.FrequencyType.CAMPAIGN);
        Notification testing = notification("testing-1", Notification.FrequencyType.TESTING);

        // Never shown yet, so it passes before it is marked.
        assertTrue(receiver.isSuitableToDisplay(app, visit));
        receiver.markNotificationAsDisplayed(app, visit);
        receiver.markNotificationAsDisplayed(app, campaign);
        receiver.markNotificationAsDisplayed(app, testing);

        // A fresh receiver has to read the displayed days back, so the refusals below show that
        // they persisted.
        DisplayNotificationReceiver later = new DisplayNotificationReceiver(app, settings);
        assertFalse(later.isSuitableToDisplay(app, visit));
        assertFalse(later.isSuitableToDisplay(app, campaign));
        assertTrue(later.isSuitableToDisplay(app, testing));

        // Days are kept in yyyyMMdd form, so the comparisons below count whole days, not hours.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        long dayMillis = 24L * 60 * 60 * 1000;
        Notification week = notification("week-1", Notification.FrequencyType.WEEK);
        // Three days back is inside a week, so the notification is refused; eight days back is
        // beyond a week, so it is allowed.
        later.mNotificationsDisplayed.put("week-1", day.format(new Date(System.currentTimeMillis() - 3 * dayMillis)));
        assertFalse(later.isSuitableToDisplay(app, week));
        later.mNotificationsDisplayed.put("week-1", day.format(new Date(System.currentTimeMillis() - 8 * dayMillis)));
        assertTrue(later.isSuitableToDisplay(app, week));
    }
}
