/*
 * Logger for one class name that passes each message and its arguments straight to the SLF4J
 * Logger of that name. The level checks come from LogLevelChecker, which looks up its own logger
 * under the same name.
 */
package com.ralrelix.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AppLogger extends LogLevelChecker {
    private Logger logger;

    public AppLogger(String className) {
        super(className);
        this.logger = LoggerFactory.getLogger(className);
    }

    public final void trace(String message, Object... optionalParams) {
        this.logger.trace(message, optionalParams);
    }

    /**
     * Unlike the other levels, this one takes a single argument instead of varargs.
     */
    public final void debug(String message, Object obj) {
        this.logger.debug(message, obj);
    }

    public final void info(String message, Object... optionalParams) {
        this.logger.info(message, optionalParams);
    }

    public final void warn(String message, Object... optionalParams) {
        this.logger.warn(message, optionalParams);
    }

    public final void error(String message, Object... optionalParams) {
        this.logger.error(message, optionalParams);
    }
}
