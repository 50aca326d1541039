package com.drasano.gimbalproximity.core.service.protocol.internal;

/**
 * One beacon UUID in a GetBeaconUUIDResponse.
 */
public class BeaconUUID
{
    private String uuid;

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }
}
