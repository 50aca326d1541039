package com.zalsavo.faar.service.place.event;

import com.zalsavo.faar.protocol.PlaceEventType;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.protocol.analytics.AttributeType;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.protocol.analytics.EventType;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceContext;
import com.zalsavo.faar.service.location.LocationEvent;
import com.zalsavo.faar.service.user.UserResetListener;
import com.dorrizo.usercontext.analytics.AnalyticsEventSender;
import com.dorrizo.usercontext.place.api.PlaceEventNotifier;
import com.dorrizo.usercontext.place.mapping.PlaceEventMapper;
import com.dorrizo.usercontext.protocol.PlaceEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server mode place event service that forwards events to the user context and to analytics.
 */
public final class AnalyticsPlaceEventService 
        extends BasePlaceEventService 
        implements UserResetListener {

    /**
     * Also kept here because the dwell-time calculation and the user reset read this cache
     * directly.
     */
    private final PlaceEventCache cache;
    private final AnalyticsEventSender analyticsEventSender;
    private final PlaceEventNotifier placeEventNotifier;
    private final PlaceEventMapper placeEventMapper;
    private ServiceContext serviceContext;
    
    /**
     * Create a new analytics place event service.
     * @param cache The event cache for saved events.
     * @param lastEventCache The cache for the last event of each place.
     * @param analyticsEventSender The sender for analytics events.
     * @param placeEventNotifier The notifier for user context place events.
     * @param placeEventMapper The mapper to user context place events.
     * @param serviceContext The service context.
     */
    public AnalyticsPlaceEventService(
            final PlaceEventCache cache,
            final LastPlaceEventCache lastEventCache,
            final AnalyticsEventSender analyticsEventSender,
            final PlaceEventNotifier placeEventNotifier,
            final PlaceEventMapper placeEventMapper,
            final ServiceContext serviceContext) {
        super(cache, lastEventCache);
        this.cache = cache;
        this.analyticsEventSender = analyticsEventSender;
        this.placeEventNotifier = placeEventNotifier;
        this.placeEventMapper = placeEventMapper;
        this.serviceContext = serviceContext;
    }
    
    /*
      (non-Javadoc)
      * @see com.zalsavo.faar.service.place.event.PlaceEventApi#onLocationEvent(com.zalsavo.faar.service.location.LocationEvent, com.zalsavo.faar.service.ServiceCallback)
      */    
    @Override
    public final void onLocationEvent(
            final LocationEvent locationEvent,
            final ServiceCallback<PrivatePlaceEvent> callback) {
        
        // Save a new PrivatePlaceEvent
        final PrivatePlaceEvent event = new PrivatePlaceEvent();
        // The location event must carry a place, because its ID ties the event to that place.
        event.setPlaceId(locationEvent.getPlace().getId());
        event.setType(locationEvent.getType().name());
        event.setTime(locationEvent.getTime());

        // The current time serves as the new event ID
        final long eventId = System.currentTimeMillis();
        // Events created in the same millisecond share an ID, so the later one overwrites the
        // earlier one in the event cache.
        event.setId(eventId);

        // Add an event to the event cache
        super.recordEvent(event);

        // Fire all sync listeners
        super.notifyEventListeners(event);

        final PrivatePlace place = locationEvent.getPlace();
        // Mapped with the place carried by the location event, not with a cached copy.
        final PlaceEvent placeEvent = this.placeEventMapper.toPrivatePlaceEvent(event, place);

        // User context listeners are notified before the callback runs and before analytics are
        // sent.
        this.placeEventNotifier.notifyListeners(placeEvent);

        // Fire async callback for event
        callback.success(event);

        // Dwell time stays 0 for any event that is not LEFT.
        Long duration = 0L;
        if (PlaceEventType.LEFT.name().equals(event.getType())) {
            // The LEFT event was recorded above and so appears in this list, but only AT events of
            // the same place are considered.
            final List<PrivatePlaceEvent> events = this.cache.getEvents();
            Long previousEventDate = 0L;
            Long currentEventDate;
            for (PrivatePlaceEvent cachedEvent: events) {
                // Place IDs are matched null-safely, so a null place ID matches AT events whose
                // place ID is also null.
                if (PlaceEventType.AT.name().equals(cachedEvent.getType())
                        && (event.getPlaceId() == null ? cachedEvent.getPlaceId() == null : event.getPlaceId().equals(cachedEvent.getPlaceId()))) {
                    final Long eventTime = cachedEvent.getTime();
                    currentEventDate = eventTime;
                    // Keeps the latest AT time for the place. A time of 0 is treated as no match
                    // found yet.
                    if (previousEventDate == 0) {
                        // The current event should be the previous one.
                        previousEventDate = currentEventDate;
                    } else {
                        previousEventDate = previousEventDate < currentEventDate ? currentEventDate : previousEventDate;
                    }
                }
            }
            // Example: AT events at 1000 and 5000, then LEFT at 9000, give a dwell of 4000. A
            // negative difference is reported as 0.
            final Long dwellTime = previousEventDate == 0 ? 0L : event.getTime() - previousEventDate;
            duration = dwellTime >= 0 ? dwellTime : 0;
        }

        final Long placeId = event.getPlaceId();
        final String placeEventType = event.getType();

        final ClientEvent clientEvent = new ClientEvent();
        clientEvent.setType(EventType.USER_CONTEXT.PRIVATE_PLACE_EVENT.name());

        final Map<String, String> attributes = new HashMap<String, String>();
        // A null place ID is sent as the text "null".
        attributes.put(AttributeType.USER_CONTEXT.PLACE_ID.name(), String.valueOf(placeId));
        attributes.put(AttributeType.USER_CONTEXT.PLACE_EVENT_TYPE.name(), placeEventType);
        // Sent as a decimal string, for example "4000".
        attributes.put(AttributeType.USER_CONTEXT.DWELL_TIME.name(), String.valueOf(duration));
        clientEvent.setAttributes(attributes);

        this.analyticsEventSender.send(clientEvent);
    }

    @Override
    public final void onUserReset() {
        // Clears the full event history only. The last-event cache is left as it is.
        this.cache.clear();
    }

}
