/*
 * A mutable bean. toString nests the attributes' map text and the geofence's own toString, so a
 * plain GeoFence prints as hidden while a circle or polygon prints its shape.
 */
package com.dorrizo.usercontext.protocol;

/**
 * A place as the SDK hands it to the app: an id, a name, its attributes and its geofence.
 */
public class Place {
    /**
     * A boxed Long, so a place without an id prints as id=null.
     */
    private Long id;
    private String placeName;
    private PlaceAttributes placeAttributes;
    /**
     * Declared as the base type, so reading a shape needs a check for the circle or polygon
     * subtype.
     */
    private GeoFence geoFence;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public PlaceAttributes getPlaceAttributes() {
        return placeAttributes;
    }

    public void setPlaceAttributes(PlaceAttributes placeAttributes) {
        this.placeAttributes = placeAttributes;
    }

    public GeoFence getGeoFence() {
        return geoFence;
    }

    public void setGeoFence(GeoFence geoFence) {
        this.geoFence = geoFence;
    }

    @Override
    public String toString() {
        return "Place [id=" + id + ", name=" + placeName + ", attributes=" + placeAttributes
                + ", geoFence=" + geoFence + "]";
    }
}
