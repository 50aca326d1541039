/*
 * Retrofit interface describing the beacon backend's HTTP endpoints. Retrofit generates the
 * implementation, each method returns the converted response body, and failures surface as
 * ApiException.
 */
package com.dratelin.network;

import com.dratelin.model.content.GeoData;
import com.dratelin.model.content.Geofence;
import com.dratelin.model.content.Notification;
import com.dratelin.model.content.Region;
import com.dratelin.model.stats.TrackingEvent;
import com.dratelin.errors.ApiException;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface BeaconApi {

    /**
     * The Void return type means no response body is used; only failures reach the caller.
     */
    @POST("/v1/events")
    Void postEvent(@Body TrackingEvent event) throws ApiException;

    @GET("/v1/geofences")
    List<Geofence> getGeofences() throws ApiException;

    @GET("/v1/beaconregions")
    List<Region> getRegions() throws ApiException;

    /**
     * Uses the same path as getRegions, but POSTs a tracking event as the request body.
     */
    @POST("/v1/beaconregions")
    List<Region> searchRegions(@Body TrackingEvent event) throws ApiException;

    /**
     * UUID, major and minor fill the path segments that identify one beacon; the tracking event is
     * sent as the body.
     */
    @POST("/v1/beacons/{UUID}/{major}/{minor}/notifications/search")
    List<Notification> searchNotifications(@Path("UUID") String uuid, @Path("major") int major, @Path("minor") int minor, @Body TrackingEvent event) throws ApiException;

    @POST("/v1/beacons/{UUID}/{major}/{minor}/geo/search")
    GeoData searchGeoData(@Path("UUID") String uuid, @Path("major") int major, @Path("minor") int minor, @Body TrackingEvent event) throws ApiException;

}
