package com.qlabs.sdk;

import com.drasano.gimbalproximity.core.error.ErrorType;
import com.drasano.gimbalproximity.core.error.ProximityException;
import com.google.gson.JsonParseException;
import com.ralrelix.logging.LogLevelChecker;
import com.zalsavo.faar.json.JsonMapper;

/**
 * The user-context SDK's static factory: loggers, the process-wide settings and notifiers, error codes
 * and JSON parsing.
 */
public final class SdkFactory extends com.qlabs.logging.SdkFactory {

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
            return new JsonMapper().fromJson(json, type);
        } catch (JsonParseException e) {
            throw new ProximityException(ErrorType.PROXIMITY_INTERNAL_JSON_PARSE_ERROR);
        } catch (IllegalStateException e) {
            throw new ProximityException(ErrorType.PROXIMITY_INTERNAL_JSON_PARSE_ERROR);
        }
    }
}
