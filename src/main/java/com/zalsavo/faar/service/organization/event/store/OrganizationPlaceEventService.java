package com.zalsavo.faar.service.organization.event.store;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;

import java.util.List;

/**
 * The recorded events at organization places.
 */
public interface OrganizationPlaceEventService {

    /** @return the events, never null. */
    List<OrganizationPlaceEvent> getEvents();
}
