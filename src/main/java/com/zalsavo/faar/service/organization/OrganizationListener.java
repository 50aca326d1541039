package com.zalsavo.faar.service.organization;

import com.zalsavo.faar.protocol.OrganizationPlace;

import java.util.List;

/**
 * Told when the places of the user's organization change.
 */
public interface OrganizationListener {

    void onOrganizationPlacesChanged(List<OrganizationPlace> places);
}
