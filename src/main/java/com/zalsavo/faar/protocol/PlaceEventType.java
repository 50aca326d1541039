package com.zalsavo.faar.protocol;

/**
 * Arrival at or departure from a place.
 */
public enum PlaceEventType {
    AT,
    LEFT
}
