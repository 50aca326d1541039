package com.dratelin.model.content;

import com.dratelin.DeviceInfo2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A campaign notification the backend deploys on a beacon: a message per language, the deep link
 * it opens, and when it may be shown.
 */
public class Notification extends MongoDBObject {

    private static final long serialVersionUID = -8170213395412385043L;

    /** When the app may be showing it: in the foreground, in the background, or both. */
    public enum DisplayType {
        FOREGROUND, BACKGROUND, BOTH, UNSUPPORTED;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    /** How often it may be shown again. */
    public enum FrequencyType {
        TESTING, VISIT, CAMPAIGN, MONTH, WEEK, UNSUPPORTED;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    /** Keyed by language code. */
    private Map<String, NotificationMessage> message = new HashMap<String, NotificationMessage>();
    private String deeplink;
    private String alternateDeeplink;
    private FrequencyType frequency;
    private DisplayType displayType;
    private boolean sound;

    public String getDeeplink() {
        return deeplink;
    }

    public String getAlternateDeeplink() {
        return alternateDeeplink;
    }

    public FrequencyType getFrequency() {
        return frequency;
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    /**
     * @return the message in the device language, or null
     */
    public NotificationMessage getMessage() {
        return getMessage(DeviceInfo2.getLanguage2());
    }

    public NotificationMessage getMessage(String language) {
        return message != null ? message.get(language) : null;
    }

    public boolean hasSound() {
        return sound;
    }
}
