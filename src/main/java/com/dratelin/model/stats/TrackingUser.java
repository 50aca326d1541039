/*
 * Describes whom a tracking event concerns: an id, a role and audience facts, all fixed at
 * construction.
 */
package com.dratelin.model.stats;

import java.util.Locale;

/**
 * The user a tracking event is about. DEFAULT is the anonymous user.
 */
public class TrackingUser {

    public enum Role {
        ANONYMOUS, USER;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * The shared anonymous user has neither an id nor an audience, and its role prints as
     * "anonymous".
     */
    public static final TrackingUser DEFAULT = new TrackingUser(null, Role.ANONYMOUS, null);

    private final String id;
    private final Role role;
    private final TrackingAudience audience;

    public TrackingUser(String id, Role role, TrackingAudience audience) {
        this.id = id;
        this.role = role;
        this.audience = audience;
    }
}
