package com.drasano.gimbalproximity.core.service.protocol;

/**
 * Names the receiver whose configuration version is asked for; it goes into the URL, not a body.
 */
public class ProximityConfigurationVersionRequest
{
    private String receiverUuid;

    public String getReceiverUUID()
    {
        return receiverUuid;
    }

    public void setReceiverUUID(String receiverUuid)
    {
        this.receiverUuid = receiverUuid;
    }
}
