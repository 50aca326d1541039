package com.dorrizo.usercontext.protocol;

/**
 * Whether a place belongs to an organization or was created by the user.
 */
public enum PlaceType {
    ORGANIZATION_PLACE, PRIVATE_PLACE
}
