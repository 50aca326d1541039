package com.dorrizo.usercontext.service;

import com.dorrizo.usercontext.settings.PermissionSettings;

/**
 * A plugin's privacy switch: its name, and whether its permission is granted and it is enabled,
 * read from the plugin's permission settings.
 */
public class PrivacyControl {
    private final String name;
    private final PermissionSettings settings;

    protected PrivacyControl(String name, PermissionSettings settings) {
        this.name = name;
        this.settings = settings;
    }

    public String getName() {
        return name;
    }

    public boolean isGranted() {
        return settings.isPermissionGranted();
    }

    public boolean isEnabled() {
        return settings.isEnabled();
    }
}
