package com.dorrizo.usercontext.service;

/**
 * A plugin's privacy switch: its name, and whether its permission is granted and it is enabled.
 */
public interface PrivacyControl {
    String getName();

    boolean isGranted();

    boolean isEnabled();
}
