/*
 * A mutable bean filled by the event source. The place object may be absent while placeId still
 * identifies the place, and toString prints the id rather than the nested place.
 */
package com.dorrizo.usercontext.protocol;

/**
 * An arrival at or a departure from a place, with the place when it is known.
 */
public class PlaceEvent {
    private String eventType;
    /**
     * A Long that may be null, so readers such as the debug events list test it before turning it
     * into a Date.
     */
    private Long time;
    private String placeType;
    private Long placeId;
    /**
     * Null when the place is not known; the debug events list opens details only when it is set.
     */
    private Place place;
    /**
     * The text the debug events list shows after the event type.
     */
    private String name;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getPlaceType() {
        return placeType;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public Long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "PlaceEvent [type=" + eventType + ", time=" + time + ", placeType=" + placeType
                + ", placeId=" + placeId + ", name=" + name + "]";
    }
}
