/*
 * A static shortcut to FaarServices.get that returns the same cached container; the private
 * constructor keeps the class from being instantiated.
 */
package com.zalsavo.faar.service;

import android.content.Context;

/**
 * Finds the faar services container.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static FaarServices getInstance(Context context) {
        return FaarServices.get(context);
    }
}
