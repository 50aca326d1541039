/*
 * Gives subclasses one way to build a PlacesHelper from the process-wide services looked up for a
 * Context, passing on the user, place and location-settings services.
 */
package com.dorrizo.usercontext.base;

import android.content.Context;

import com.zalsavo.faar.service.ServiceLocator;

/**
 * Base of the service factories.
 */
public abstract class BaseServiceFactory {

    protected static PlacesHelper getHelper(Context context) {
        PushNotificationService services = ServiceLocator.getInstance(context);
        return PlacesHelper.create(services.getUserService(), services.getPlaceApi(), services.getLocationSettings());
    }
}
