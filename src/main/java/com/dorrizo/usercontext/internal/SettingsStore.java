package com.dorrizo.usercontext.internal;

/**
 * Whether the location features are enabled.
 */
public interface SettingsStore {
    boolean isEnabled();
}
