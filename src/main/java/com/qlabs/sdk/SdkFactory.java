package com.qlabs.sdk;

import android.content.Context;

import com.drasano.gimbalproximity.common.json.mapper.JsonMapperFactory;
import com.drasano.gimbalproximity.core.error.ErrorType;
import com.drasano.gimbalproximity.core.error.ProximityException;
import com.google.gson.JsonParseException;
import com.ralrelix.logging.LogLevelChecker;
import com.dorrizo.usercontext.impl.InterestsSettings;
import com.dorrizo.usercontext.interest.InterestChangeNotifier;
import com.dorrizo.usercontext.place.mapping.ProfileMapper;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.settings.SettingsStore;

/**
 * The user-context SDK's static factory: loggers, the process-wide settings and notifiers, error codes
 * and JSON parsing.
 */
public final class SdkFactory extends com.qlabs.logging.SdkFactory {

    private static InterestsSettings interestsSettings;
    private static InterestChangeNotifier interestChangeNotifier;
    private static SettingsStore settingsStore;

    private SdkFactory() {
    }

    public static LogLevelChecker createLogger(String name) {
        return new LogLevelChecker(name);
    }

    public static void setLogger(String name) {
        getLogger(name);
    }

    /**
     * Parses JSON with the service's mapping. Null or blank input gives null; JSON that does not
     * parse, or does not fit the type, throws ProximityException(PROXIMITY_INTERNAL_JSON_PARSE_ERROR).
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return JsonMapperFactory.getMapper().fromJson(json, type);
        } catch (JsonParseException e) {
            throw new ProximityException(ErrorType.PROXIMITY_INTERNAL_JSON_PARSE_ERROR);
        } catch (IllegalStateException e) {
            throw new ProximityException(ErrorType.PROXIMITY_INTERNAL_JSON_PARSE_ERROR);
        }
    }

    /** The one interest change notifier of the process, shared by every interests connector. */
    public static synchronized InterestChangeNotifier getInterestChangeNotifier(Context context) {
        if (interestChangeNotifier == null) {
            interestChangeNotifier = new InterestChangeNotifier(getInterestsSettings(context), new ProfileMapper());
        }
        return interestChangeNotifier;
    }

    public static synchronized InterestsSettings getInterestsSettings(Context context) {
        if (interestsSettings == null) {
            interestsSettings = new InterestsSettings(context.getApplicationContext());
        }
        return interestsSettings;
    }

    public static synchronized SettingsStore getSettingsStore(Context context) {
        if (settingsStore == null) {
            settingsStore = new SettingsStore(context.getApplicationContext());
        }
        return settingsStore;
    }

    /** The connector error with this code; UNEXPECTED_CONTEXT_CONNECTOR_ERROR for an unknown code. */
    public static ContextConnectorError toContextConnectorError(int errorCode) {
        for (ContextConnectorError error : ContextConnectorError.values()) {
            if (error.getErrorCode() == errorCode) {
                return error;
            }
        }
        return ContextConnectorError.UNEXPECTED_CONTEXT_CONNECTOR_ERROR;
    }
}
