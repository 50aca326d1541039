package com.dorrizo.usercontext.converters;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PlaceAttribute;
import com.dorrizo.usercontext.protocol.GeoFence;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.GeoFencePolygon;
import com.dorrizo.usercontext.protocol.Location;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a platform OrganizationPlace into an SDK Place: the id and name are copied, place
 * attributes are flattened into a key-value map, and one geofence form is chosen. A hidden
 * geofence wins over any shape and is reported as a plain GeoFence. Otherwise a circle is used
 * before a polygon, and with neither the geofence is left unset. Polygon vertices are copied in
 * order into SDK Location objects.
 */
public final class PlaceConverter {
    public static Place convertPlace(OrganizationPlace organizationPlace) {
        Place place = new Place();
        place.setId(organizationPlace.getId());
        place.setPlaceName(organizationPlace.getName());
        // Set place attributes
        Map<String, String> attrmap = new HashMap<String, String>();

        Collection<PlaceAttribute> placeAttributes = organizationPlace.getPlaceAttributes();
        for (PlaceAttribute placeAttribute : placeAttributes) {
            // Duplicate keys keep the value of the last attribute met in iteration; for example,
            // a=1 followed by a=2 leaves a=2. The attribute collection must not be null.
            attrmap.put(placeAttribute.getKey(), placeAttribute.getValue());
        }

        PlaceAttributes pa = new PlaceAttributes(attrmap);
        place.setPlaceAttributes(pa);

        // Set geoFence info of the place
        if (organizationPlace.isHideGeoFence()) {
            GeoFence empty = new GeoFence();
            place.setGeoFence(empty);
        } else if (organizationPlace.getGeoFenceCircle() != null) {
            GeoFenceCircle circle = new GeoFenceCircle();
            circle.setLatitude(organizationPlace.getGeoFenceCircle().getLocation().getLatitude());
            circle.setLongitude(organizationPlace.getGeoFenceCircle().getLocation().getLongitude());
            circle.setRadius(organizationPlace.getGeoFenceCircle().getRadius());
            place.setGeoFence(circle);
        } else if (organizationPlace.getGeoFencePolygon() != null) {
            GeoFencePolygon polygon = convertGeoFencePolygon(organizationPlace);
            place.setGeoFence(polygon);
        }
        return place;
    }

    private static GeoFencePolygon convertGeoFencePolygon(OrganizationPlace organizationPlace) {
        List<Location> locs = new ArrayList<Location>();
        // Called only when getGeoFencePolygon is non-null; the vertex order of the source list is
        // kept.
        for (com.zalsavo.faar.protocol.Location clientLocation : organizationPlace
                .getGeoFencePolygon().getLocations()) {
            Location loc = new Location();
            loc.setLatitude(clientLocation.getLatitude());
            loc.setLongitude(clientLocation.getLongitude());
            locs.add(loc);
        }

        GeoFencePolygon polygon = new GeoFencePolygon();
        polygon.setLocations(locs);
        return polygon;
    }
}
