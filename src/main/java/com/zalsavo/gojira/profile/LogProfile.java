package com.zalsavo.gojira.profile;

/**
 * A logging profile: whether logging is on at all.
 */
public interface LogProfile {

    boolean isEnabled();
}
