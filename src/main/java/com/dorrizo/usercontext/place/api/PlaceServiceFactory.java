package com.dorrizo.usercontext.place.api;

import android.content.Context;

import com.zalsavo.faar.service.ServiceLocator;
import com.dorrizo.usercontext.base.BaseServiceFactory;
import com.dorrizo.usercontext.place.PlaceServiceImpl;

public final class PlaceServiceFactory extends BaseServiceFactory {

	/**
     * Create a new PlaceService instance
     *
     * @param context             application context
     * @param placeChangeObserver observer notified with place changes directly
     * @param placeEventObserver  observer notified with place events directly
     * @return a new PlaceService instance
     */
    public static  PlaceService create(Context context, PlaceChangeObserver placeChangeObserver, PlaceEventObserver placeEventObserver) {
        // Every call builds a new PlaceServiceImpl, and each one registers the given observers
        // again.
        return new PlaceServiceImpl(ServiceLocator.getInstance(context), getHelper(context), placeChangeObserver, placeEventObserver);
    }
    
}
