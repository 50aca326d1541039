/*
 * Keeps organization place events in a bounded in-memory list that is cleared on user reset. Every
 * access happens under the object's lock.
 */
package com.zalsavo.faar.service.organization.event.impl;

import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.service.user.UserResetListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The organization place events the location engine records, the latest 200, in memory, until the
 * user is reset.
 */
public final class OrganizationPlaceEventService
        implements com.zalsavo.faar.service.organization.event.store.OrganizationPlaceEventService, UserResetListener {

    private static final int MAX_EVENTS = 200;

    private final List<OrganizationPlaceEvent> events = new ArrayList<OrganizationPlaceEvent>();

    public synchronized void addEvent(OrganizationPlaceEvent event) {
        events.add(event);
        // Drops the oldest event when the 201st arrives, so the list never holds more than
        // MAX_EVENTS.
        if (events.size() > MAX_EVENTS) {
            events.remove(0);
        }
    }

    @Override
    public synchronized List<OrganizationPlaceEvent> getEvents() {
        // Returns a copy, so callers can iterate while new events keep arriving.
        return new ArrayList<OrganizationPlaceEvent>(events);
    }

    @Override
    public synchronized void onUserReset() {
        events.clear();
    }
}
