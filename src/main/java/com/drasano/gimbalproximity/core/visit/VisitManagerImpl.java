package com.drasano.gimbalproximity.core.visit;

import com.ralrelix.proximity.VisitManager;

/**
 * The visit manager ProximityFactory hands out. VisitManager declares no members; visits are
 * reported through the listener given to Proximity.startService.
 */
public class VisitManagerImpl implements VisitManager
{
}
