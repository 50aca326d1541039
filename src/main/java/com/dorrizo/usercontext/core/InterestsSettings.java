package com.dorrizo.usercontext.core;

/**
 * Whether the interests features are enabled.
 */
public interface InterestsSettings {
    boolean isEnabled();
}
