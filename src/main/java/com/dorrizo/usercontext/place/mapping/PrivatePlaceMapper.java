/*
 * Converts places between the connector Place type and the service-side PrivatePlace in both
 * directions. Each direction copies id and name and turns the attribute map into key/value entries
 * or back. It also rebuilds the geofence as either a circle with centre and radius or a polygon of
 * latitude/longitude points.
 */
package com.dorrizo.usercontext.place.mapping;

import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.protocol.PlaceAttribute;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.dorrizo.usercontext.protocol.GeoFence;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.GeoFencePolygon;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PrivatePlaceMapper {
    public static PrivatePlace toPrivatePlace(Place place) {
        PrivatePlace privatePlace = new PrivatePlace();
        privatePlace.setId(place.getId());
        privatePlace.setName(place.getPlaceName());
        PlaceAttributes attributes = place.getPlaceAttributes();
        // Each map entry becomes one PlaceAttribute, appended to the list returned by the private
        // place's getPlaceAttributes.
        for(String key : attributes.keySet()) {
            PlaceAttribute attribute = new PlaceAttribute();
            attribute.setKey(key);
            attribute.setValue(attributes.get(key));
            privatePlace.getPlaceAttributes().add(attribute);
        }
        GeoFence geofence = place.getGeoFence();
        // Only a circle takes the circle branch; every other geofence is cast to GeoFencePolygon
        // below, so a place must carry one of these two shapes.
        if(geofence instanceof GeoFenceCircle) {
            GeoFenceCircle circle             = (GeoFenceCircle) geofence;
            com.zalsavo.faar.protocol.GeoFenceCircle plotGeoFenceCircle = new com.zalsavo.faar.protocol.GeoFenceCircle();
            Location                 location = new Location();
            location.setLatitude(circle.getLatitude());
            location.setLongitude(circle.getLongitude());
            // The circle's flat latitude and longitude become a nested Location, while the radius
            // is copied as is.
            plotGeoFenceCircle.setLocation(location);
            plotGeoFenceCircle.setRadius(circle.getRadius());
            privatePlace.setGeoFenceCircle(plotGeoFenceCircle);
        } else {
            GeoFencePolygon polygon             = (GeoFencePolygon) geofence;
            com.zalsavo.faar.protocol.GeoFencePolygon plotGeoFencePolygon = new com.zalsavo.faar.protocol.GeoFencePolygon();
            List<Location>             locations      = new ArrayList<Location>();
            // Polygon points are copied in order, one service Location per connector Location.
            for (com.dorrizo.usercontext.protocol.Location polygonLocation : polygon.getLocations()) {
                Location plotLocation = new Location();
                plotLocation.setLatitude(polygonLocation.getLatitude());
                plotLocation.setLongitude(polygonLocation.getLongitude());
                locations.add(plotLocation);
            }
            plotGeoFencePolygon.setLocations(locations);
            privatePlace.setGeoFencePolygon(plotGeoFencePolygon);
        }
        return privatePlace;
    }

    public static Place toPlace(PrivatePlace privatePlace) {
        Place place = new Place();
        place.setId(privatePlace.getId());
        place.setPlaceName(privatePlace.getName());
        Map<String, String> attributes = new HashMap<String, String>();
        // Attribute entries become map entries; if a key repeats, the later value replaces the
        // earlier one, so entries (a,1) then (a,2) yield a=2.
        for(PlaceAttribute attribute : privatePlace.getPlaceAttributes()) {
            attributes.put(attribute.getKey(), attribute.getValue());
        }
        place.setPlaceAttributes(new PlaceAttributes(attributes));
        // A circle takes precedence: when both shapes are set only the circle is kept, and when
        // neither is set the place gets no geofence.
        if (privatePlace.getGeoFenceCircle() != null) {
            GeoFenceCircle circle = new GeoFenceCircle();
            // The circle's nested Location is read for its coordinates, so a circle must have a
            // location.
            circle.setLatitude(privatePlace.getGeoFenceCircle().getLocation().getLatitude());
            circle.setLongitude(privatePlace.getGeoFenceCircle().getLocation().getLongitude());
            circle.setRadius(privatePlace.getGeoFenceCircle().getRadius());
            place.setGeoFence(circle);
        } else if (privatePlace.getGeoFencePolygon() != null) {
            GeoFencePolygon polygon = new GeoFencePolygon();
            List<com.dorrizo.usercontext.protocol.Location> locations = new ArrayList<com.dorrizo.usercontext.protocol.Location>();
            for (Location privLocation : privatePlace.getGeoFencePolygon().getLocations()) {
                com.dorrizo.usercontext.protocol.Location location = new com.dorrizo.usercontext.protocol.Location();
                location.setLatitude(privLocation.getLatitude());
                location.setLongitude(privLocation.getLongitude());
                locations.add(location);
            }
            polygon.setLocations(locations);
            place.setGeoFence(polygon);
        }
        return place;
    }
}
