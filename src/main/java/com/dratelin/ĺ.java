package com.dratelin;

import com.google.common.eventbus.EventBus;

/**
 * The event hub under the name by which the SDK reaches it through reflection; it only forwards to
 * {@link EventBusHub}.
 */
public class \u013a {

    private \u013a() {
    }

    public static void \u012d(String busId, Object event) {
        EventBusHub.send(busId, event);
    }

    public static EventBus \u013a(String busId) {
        return EventBusHub.getBus(busId);
    }
}
