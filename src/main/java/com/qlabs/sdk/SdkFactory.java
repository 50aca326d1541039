package com.qlabs.sdk;

import com.ralrelix.logging.LogLevelChecker;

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
}
