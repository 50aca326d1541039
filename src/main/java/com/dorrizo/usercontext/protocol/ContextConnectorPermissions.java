/*
 * A plain bean of three flags. The no-argument constructor leaves all three false, and the
 * three-argument one sets them in the order enabled, location, profile. PermissionsCallback passes
 * it to onEnabled and onDisabled.
 */
package com.dorrizo.usercontext.protocol;

/**
 * Whether the service is enabled, and whether location and profile use are permitted.
 */
public class ContextConnectorPermissions {
    private boolean enabled;
    private boolean locationEnabled;
    private boolean profileEnabled;

    public ContextConnectorPermissions() {
    }

    /**
     * All three parameters are booleans, so passing two of them in swapped order still compiles
     * but reports the wrong permission.
     */
    public ContextConnectorPermissions(boolean enabled, boolean locationEnabled, boolean profileEnabled) {
        this.enabled = enabled;
        this.locationEnabled = locationEnabled;
        this.profileEnabled = profileEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    public boolean isProfileEnabled() {
        return profileEnabled;
    }

    public void setProfileEnabled(boolean profileEnabled) {
        this.profileEnabled = profileEnabled;
    }
}
