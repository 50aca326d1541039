/*
 * Fetches the places visible to the current user's organization. After checking that a user exists
 * and that location permission is granted, it asks the organization place service for all places
 * asynchronously. In the callback it keeps only the places whose organization id equals the user's
 * and converts each one to the connector Place type.
 */
package com.dorrizo.usercontext.handler;

import com.qlabs.sdk.SdkFactory;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.listener.LocationListener2;
import com.zalsavo.faar.service.organization.OrganizationPlaceService;
import com.zalsavo.faar.service.user.account.UserService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.converters.PlaceConverter;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.Place;

import java.util.ArrayList;
import java.util.List;

public final class PlacesHandler {
  private final PlaceConverter placeMapper;
  private final UserService userService;
  private final OrganizationPlaceService placeService;
  private final LocationListener2 locationService;

  public PlacesHandler(UserService userService, OrganizationPlaceService placeService,
      LocationListener2 locationService) {
    this.userService = userService;
    this.placeService = placeService;
    this.locationService = locationService;
    this.placeMapper = new PlaceConverter();
  }

  public final void fetchPlaces(final Callback<List<Place>> callback) {
    // The user check comes first, so a missing user reports INVALID_REQUEST even when location
    // permission is also missing.
    if (!userService.hasUser()) {
      callback.failure(ContextConnectorError.INVALID_REQUEST.getErrorCode(),
          ContextConnectorError.INVALID_REQUEST.getErrorMessage());
      return;
    }

    if (!locationService.hasLocationPermission()) {
      callback
          .failure(ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(),
              ContextConnectorError.NO_LOCATION_PERMISSION.getErrorMessage());
      return;
    }

    final PlacesHandler placesHandler = this;
    this.placeService.fetchPlaces(new ServiceCallback() {
      @Override
      public void success(Object result) {
        List<OrganizationPlace> placeList = (List<OrganizationPlace>) result;
        // The organization id is read when the service answers, not when the request starts.
        List<Place> converted = placesHandler.filterByOrganization(placeList, userService.getOrganizationId());

        callback.success(converted);
      }

      @Override
      public void failure(int errorCode, String errorMessage) {
        // Service error codes are translated into connector errors before reaching the caller.
        ContextConnectorError contextConnectorError = SdkFactory.toContextConnectorError(errorCode);

        callback
            .failure(contextConnectorError.getErrorCode(), contextConnectorError.getErrorMessage());
      }
    });
  }

  protected final List<Place> filterByOrganization(List<OrganizationPlace> list, Long orgId) {
    List<Place> converted = new ArrayList<Place>();
    for (OrganizationPlace place : list) {
      // Places without an organization id are skipped. Comparing longValue avoids Long reference
      // equality, which is unreliable outside the cached range -128 to 127. For example, with
      // orgId 500, places with organization ids 500, 7 and null keep only the first.
      if ((place.getOrganizationId() != null)
          && (place.getOrganizationId().longValue() == orgId.longValue())) {
        Place converter = PlaceConverter.convertPlace(place);
        converted.add(converter);
      }
    }
    return converted;
  }
}
