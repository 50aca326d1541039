package com.zalsavo.faar.service.organization;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.ServiceCallback;

import java.util.List;

/**
 * The places of the user's organization.
 */
public interface OrganizationPlaceService {

    void fetchPlaces(ServiceCallback<List<OrganizationPlace>> callback);

    /** @return the place with this id, or null. */
    OrganizationPlace getPlace(Long placeId);
}
