/*
 * Passes one organization-places change on to a fixed set of OrganizationListener instances,
 * called one after another in constructor order, each receiving the same list.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.organization.OrganizationListener;

import java.util.ArrayList;
import java.util.List;

public final class CompositeOrganizationListener implements OrganizationListener {
    
    private final List<OrganizationListener> listeners;
    
    public CompositeOrganizationListener(final OrganizationListener... listeners) {
        // The varargs are copied into a private list, so the set is fixed at construction; passing
        // no listeners makes every notification do nothing.
        this.listeners = new ArrayList<OrganizationListener>();
        for (final OrganizationListener listener: listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public final void onOrganizationPlacesChanged(final List<OrganizationPlace> places) {
        for (final OrganizationListener listener: this.listeners) {
            listener.onOrganizationPlacesChanged(places);
        }
    }
    
}
