/* Stand-in for the faar organization-places backend (the code names no endpoint): answers from a list held on the device, empty until set. */
package com.zalsavo.faar.service.organization;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

public final class LocalOrganizationPlaceService implements OrganizationPlaceService {

    private final List<OrganizationPlace> places = new ArrayList<OrganizationPlace>();

    public synchronized void setPlaces(List<OrganizationPlace> newPlaces) {
        places.clear();
        places.addAll(newPlaces);
    }

    @Override
    public void fetchPlaces(ServiceCallback<List<OrganizationPlace>> callback) {
        List<OrganizationPlace> copy;
        synchronized (this) {
            copy = new ArrayList<OrganizationPlace>(places);
        }
        callback.success(copy);
    }

    @Override
    public synchronized OrganizationPlace getPlace(Long placeId) {
        for (OrganizationPlace place : places) {
            if (place.getId() != null && place.getId().equals(placeId)) {
                return place;
            }
        }
        return null;
    }
}
