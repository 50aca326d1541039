/* Stand-in for the faar organization-places backend (the code names no endpoint): no organization places are known on the device. */
package com.zalsavo.faar.service.organization;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

public final class LocalOrganizationPlaceService implements OrganizationPlaceService {

    @Override
    public void fetchPlaces(ServiceCallback<List<OrganizationPlace>> callback) {
        callback.success(new ArrayList<OrganizationPlace>());
    }

    @Override
    public OrganizationPlace getPlace(Long placeId) {
        return null;
    }
}
