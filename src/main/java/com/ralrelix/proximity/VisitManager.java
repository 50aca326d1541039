package com.ralrelix.proximity;

/**
 * Turns sightings into visits; made by {@link ProximityFactory#createVisitManager()}.
 */
public interface VisitManager {
}
