/*
 * Runtime method annotation naming the beacon event types a method is tied to; leaving out
 * eventTypes selects both discovery and timeout.
 */
package com.dratelin.annotations;

import com.dratelin.ble.BeaconEvent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe2 {
    BeaconEvent.Type[] eventTypes() default {
        BeaconEvent.Type.BEACON_DISCOVERY, BeaconEvent.Type.BEACON_TIMEOUT
    };
}
