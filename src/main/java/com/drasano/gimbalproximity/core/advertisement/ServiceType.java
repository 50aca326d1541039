package com.drasano.gimbalproximity.core.advertisement;

/**
 * The advertisement kinds that have a builder of their own; their ids come from
 * com.qlabs.util.SdkFactory.serviceIdOf.
 */
public enum ServiceType
{
    SIMPLE,
    TELEMETRY,
    SHORT_ID
}
