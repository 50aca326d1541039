/*
 * Adds an organization id and a hideGeoFence flag to a place. Both fields have getters only and no
 * setters.
 */
package com.zalsavo.faar.protocol;

/**
 * A place of the user's organization.
 */
public class OrganizationPlace extends Place {

    private Long organizationId;
    private boolean hideGeoFence;

    public Long getOrganizationId() {
        return organizationId;
    }

    public boolean isHideGeoFence() {
        return hideGeoFence;
    }
}
