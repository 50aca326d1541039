/* Stand-in for the faar organization place-event store (the code names no endpoint): keeps the events the location engine records, in memory. */
package com.zalsavo.faar.service.organization.event.impl;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;

import java.util.ArrayList;
import java.util.List;

public final class OrganizationPlaceEventService
        implements com.zalsavo.faar.service.organization.event.store.OrganizationPlaceEventService {

    private static final int MAX_EVENTS = 200;

    private final List<OrganizationPlaceEvent> events = new ArrayList<OrganizationPlaceEvent>();

    public synchronized void addEvent(OrganizationPlaceEvent event) {
        events.add(event);
        if (events.size() > MAX_EVENTS) {
            events.remove(0);
        }
    }

    @Override
    public synchronized List<OrganizationPlaceEvent> getEvents() {
        return new ArrayList<OrganizationPlaceEvent>(events);
    }

    public synchronized void clear() {
        events.clear();
    }
}
