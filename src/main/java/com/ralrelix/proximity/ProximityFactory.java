/*
 * Lazily created single factory that returns a new VisitManagerImpl on each createVisitManager
 * call.
 */
package com.ralrelix.proximity;

import com.drasano.gimbalproximity.core.visit.VisitManagerImpl;

public class ProximityFactory {

    private static ProximityFactory instance;

    private ProximityFactory() {
        // private
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ProximityFactory getInstance() {

        if (instance == null) {
            instance = new ProximityFactory();
        }

        return instance;
    }

    public VisitManager createVisitManager() {

        VisitManager manager = new VisitManagerImpl();
        return manager;
    }


}
