/*
 * Lets subclasses build a LocationFacade over the location settings and user service found for the
 * given context.
 */
package com.dorrizo.usercontext.manager;

import android.content.Context;

import com.zalsavo.faar.service.FaarServices;

/**
 * Base of the manager factories.
 */
public abstract class BaseFactory {

    protected static LocationFacade getLocationFacade(Context context) {
        FaarServices services = FaarServices.get(context);
        return new LocationFacade(services.getLocationSettings(), services.getUserService());
    }
}
