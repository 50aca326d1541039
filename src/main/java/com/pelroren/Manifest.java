/*
 * Holds two permission name strings as constants in a nested permission class, one named for
 * broadcasts and one for services.
 */
package com.pelroren;

public final class Manifest {
    public static final class permission {
        public static final String BROADCAST_530ba22a8281e4719d86f82f6dbfa2a9 = "dratelin.permission.BROADCAST_530ba22a8281e4719d86f82f6dbfa2a9";
        public static final String SERVICE_530ba22a8281e4719d86f82f6dbfa2a9 = "dratelin.permission.SERVICE_530ba22a8281e4719d86f82f6dbfa2a9";
    }
}
