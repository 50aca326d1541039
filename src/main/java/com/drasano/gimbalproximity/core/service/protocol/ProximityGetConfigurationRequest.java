package com.drasano.gimbalproximity.core.service.protocol;

/**
 * Names the receiver and the configuration version to fetch; both go into the URL.
 */
public class ProximityGetConfigurationRequest
{
    private String receiverUuid;
    private String version;

    public String getReceiverUUID()
    {
        return receiverUuid;
    }

    public void setReceiverUUID(String receiverUuid)
    {
        this.receiverUuid = receiverUuid;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
