/*
 * Base of the place types, holding what every place has in common: an id, a name, key/value
 * attributes and geofence references. The attribute list is never returned as null, while the
 * circle and the polygon may each be null. Nothing here requires exactly one of the two to be set.
 */
package com.zalsavo.faar.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * A place as the service keeps it: an id, a name, attributes and a geofence (a circle or a polygon).
 */
public abstract class Place {

    private Long id;
    private String name;
    private List<PlaceAttribute> placeAttributes = new ArrayList<PlaceAttribute>();
    private GeoFenceCircle geoFenceCircle;
    private GeoFencePolygon geoFencePolygon;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PlaceAttribute> getPlaceAttributes() {
        // A null list stored through setPlaceAttributes is replaced on read by an empty list, and
        // that list is kept. Callers can therefore iterate or add without a null check.
        if (placeAttributes == null) {
            placeAttributes = new ArrayList<PlaceAttribute>();
        }
        return placeAttributes;
    }

    public void setPlaceAttributes(List<PlaceAttribute> placeAttributes) {
        this.placeAttributes = placeAttributes;
    }

    public GeoFenceCircle getGeoFenceCircle() {
        return geoFenceCircle;
    }

    public void setGeoFenceCircle(GeoFenceCircle geoFenceCircle) {
        this.geoFenceCircle = geoFenceCircle;
    }

    public GeoFencePolygon getGeoFencePolygon() {
        return geoFencePolygon;
    }

    public void setGeoFencePolygon(GeoFencePolygon geoFencePolygon) {
        this.geoFencePolygon = geoFencePolygon;
    }
}
