/*
 * Answers level queries by asking the SLF4J logger for a class name, and always reports itself as
 * enabled for LogProfile.
 */
package com.ralrelix.logging;

import com.zalsavo.gojira.profile.LogProfile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogLevelChecker implements LogProfile {

    private Logger logger;

    /**
     * Leaves the logger unset, so the level checks need the constructor that takes a class name.
     */
    public LogLevelChecker(){

    }

    public LogLevelChecker(String className) {
        this.logger = LoggerFactory.getLogger(className);
    }


    @Override
    public boolean isEnabled() {
        return true;
    }

    public final boolean isTraceEnabled() {
        return this.logger.isTraceEnabled();
    }

    public final boolean isDebugEnabled() {
        return this.logger.isDebugEnabled();
    }

    public final boolean isInfoEnabled() {
        return this.logger.isInfoEnabled();
    }

}
