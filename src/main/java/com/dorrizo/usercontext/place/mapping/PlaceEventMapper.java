/*
 * Converts organization and private place events into the connector's PlaceEvent. Each event kind
 * has two overloads. One takes only the event, fetches its place by id from the matching place
 * service and hands both to the other. That second overload copies type, time and place id, sets
 * the place type, and attaches the converted place and its name when a place was found.
 */
package com.dorrizo.usercontext.place.mapping;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.organization.OrganizationPlaceService;
import com.zalsavo.faar.service.place.PlaceApi;
import com.dorrizo.usercontext.converters.PlaceConverter;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PlaceType;

public final class PlaceEventMapper {
    private final OrganizationPlaceService organizationPlaceService;
    private final PlaceApi privatePlaceService;
    private final PlaceConverter organizationPlaceMapper;
    private final PrivatePlaceMapper privatePlaceMapper;

    public PlaceEventMapper(OrganizationPlaceService organizationPlaceService, PlaceApi privatePlaceService, PlaceConverter organizationPlaceMapper, PrivatePlaceMapper privatePlaceMapper) {
        this.organizationPlaceService = organizationPlaceService;
        this.privatePlaceService = privatePlaceService;
        this.organizationPlaceMapper = organizationPlaceMapper;
        this.privatePlaceMapper = privatePlaceMapper;
    }

    public final PlaceEvent toOrganizationPlaceEvent(OrganizationPlaceEvent organizationPlaceEvent) {
        // The place is looked up synchronously by the event's place id; a null result is allowed
        // and handled by the overload below.
        return toOrganizationPlaceEvent(organizationPlaceEvent, organizationPlaceService.getPlace(organizationPlaceEvent.getPlaceId()));
    }

    public final PlaceEvent toOrganizationPlaceEvent(OrganizationPlaceEvent organizationPlaceEvent, OrganizationPlace organizationPlace) {
        PlaceEvent placeEvent = new PlaceEvent();
        placeEvent.setEventType(organizationPlaceEvent.getType());
        placeEvent.setTime(organizationPlaceEvent.getTime());
        // The place type is stored as the enum constant's name string, here "ORGANIZATION_PLACE".
        placeEvent.setPlaceType(PlaceType.ORGANIZATION_PLACE.name());
        placeEvent.setPlaceId(organizationPlaceEvent.getPlaceId());
        // Without a place, the event keeps its place id and type but has no Place and no name.
        if (organizationPlace != null) {
            Place place = PlaceConverter.convertPlace(organizationPlace);
            placeEvent.setPlace(place);
            placeEvent.setName(place.getPlaceName());
        }
        return placeEvent;
    }

    public final PlaceEvent toPrivatePlaceEvent(PrivatePlaceEvent privatePlaceEvent) {
        // This is the same lookup as above, made against the private place service.
        return toPrivatePlaceEvent(privatePlaceEvent, privatePlaceService.getPlace(privatePlaceEvent.getPlaceId()));
    }

    public final PlaceEvent toPrivatePlaceEvent(PrivatePlaceEvent privatePlaceEvent, PrivatePlace privatePlace) {
        PlaceEvent placeEvent = new PlaceEvent();
        placeEvent.setEventType(privatePlaceEvent.getType());
        placeEvent.setTime(privatePlaceEvent.getTime());
        placeEvent.setPlaceId(privatePlaceEvent.getPlaceId());
        placeEvent.setPlaceType(PlaceType.PRIVATE_PLACE.name());
        if (privatePlace != null) {
            // The static PrivatePlaceMapper.toPlace does the conversion, including the geofence.
            Place place = PrivatePlaceMapper.toPlace(privatePlace);
            placeEvent.setPlace(place);
            placeEvent.setName(place.getPlaceName());
        }
        return placeEvent;
    }
}
