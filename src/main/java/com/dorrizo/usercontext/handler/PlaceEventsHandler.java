/*
 * Collects the user's place events from the organization and private event stores and returns them
 * newest first. After checking location permission, it reads both stores and maps each event
 * through a PlaceEventMapper, which looks up the matching place. It then merges the two lists and
 * orders them by descending event time before passing them to the callback.
 */
package com.dorrizo.usercontext.handler;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.location.listener.LocationListener2;
import com.zalsavo.faar.service.organization.OrganizationPlaceService;
import com.zalsavo.faar.service.organization.event.store.OrganizationPlaceEventService;
import com.zalsavo.faar.service.place.PlaceApi;
import com.zalsavo.faar.service.place.event.PlaceEventApi;
import com.zalsavo.faar.service.user.account.UserService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.converters.PlaceConverter;
import com.dorrizo.usercontext.place.mapping.PlaceEventMapper;
import com.dorrizo.usercontext.place.mapping.PrivatePlaceMapper;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.PlaceEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceEventsHandler {
  private final OrganizationPlaceEventService organizationEventService;
  private final PlaceEventApi privateEventService;
  private final PlaceEventMapper placeEventMapper;
  private final UserService userService;
  private final LocationListener2 locationService;

  public PlaceEventsHandler(OrganizationPlaceEventService organizationEventService,
      PlaceEventApi privateEventService, UserService userService,
      OrganizationPlaceService organizationPlaceService, PlaceApi privatePlaceService,
      LocationListener2 locationService) {
    this.organizationEventService = organizationEventService;
    this.privateEventService = privateEventService;
    this.userService = userService;
    this.locationService = locationService;

    // The two place services are used only to build the mapper, which resolves each event's place
    // when that event is converted.
    placeEventMapper = new PlaceEventMapper(organizationPlaceService, privatePlaceService,
      new PlaceConverter(), new PrivatePlaceMapper());
  }

  public final void fetchPlaceEvents(Callback<List<PlaceEvent>> callback) {
    // Location permission is checked before any store is read, so without it neither event service
    // is queried.
    if (!locationService.hasLocationPermission()) {
      callback
          .failure(ContextConnectorError.NO_LOCATION_PERMISSION.getErrorCode(),
              ContextConnectorError.NO_LOCATION_PERMISSION.getErrorMessage());
      return;
    }

    userService.getOrganizationId();

    List<OrganizationPlaceEvent> organizationPlaceEvents = organizationEventService.getEvents();
    List<PrivatePlaceEvent> privPlaceEvents = privateEventService.getEvents();
    // Failure is reported only when both stores return null; two empty lists pass this check and
    // produce a successful empty result.
    if (organizationPlaceEvents == null && privPlaceEvents == null) {
      callback
          .failure(ContextConnectorError.NO_EVENTS_AVAILABLE.getErrorCode(),
              ContextConnectorError.NO_EVENTS_AVAILABLE.getErrorMessage());
      return;
    }

    // Organization events are added before private ones; a store that gave null adds none. The
    // sort is stable, so for equal times A (organization) then B (private) stays A, B and becomes
    // B, A after the reversal.
    List<PlaceEvent> placeEvents = new ArrayList<PlaceEvent>();
    if (organizationPlaceEvents != null) {
      for (OrganizationPlaceEvent organizationPlaceEvent : organizationPlaceEvents) {
        // Each event triggers its own place lookup inside the mapper.
        placeEvents.add(placeEventMapper.toOrganizationPlaceEvent(organizationPlaceEvent));
      }
    }

    if (privPlaceEvents != null) {
      for (PrivatePlaceEvent privateEvent : privPlaceEvents) {
        placeEvents.add(placeEventMapper.toPrivatePlaceEvent(privateEvent));
      }
    }

    // Sorting ascending by time and then reversing gives newest first: times 3, 9, 5 sort to 3, 5,
    // 9 and reverse to 9, 5, 3.
    Collections.sort(placeEvents, new Comparator() {
      @Override
      public int compare(Object first, Object second) {
        PlaceEvent firstEvent = (PlaceEvent) first;
        PlaceEvent secondEvent = (PlaceEvent) second;
        // Each event's time must be non-null, since compareTo is called on it directly.
        return firstEvent.getTime().compareTo(secondEvent.getTime());
      }
    });

    Collections.reverse(placeEvents);

    callback.success(placeEvents);
  }
}
