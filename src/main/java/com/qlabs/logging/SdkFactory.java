package com.qlabs.logging;

import com.ralrelix.logging.AppLogger;
import com.ralrelix.logging.LogLevelChecker;

/**
 * Hands out the SDK's loggers. Called from static initialisers, so it needs no Context and never throws.
 */
public class SdkFactory {

    protected SdkFactory() {
    }

    public static AppLogger getLogger(String name) {
        return new AppLogger(name);
    }

    public static LogLevelChecker getLevelChecker(String name) {
        return new LogLevelChecker(name);
    }
}
