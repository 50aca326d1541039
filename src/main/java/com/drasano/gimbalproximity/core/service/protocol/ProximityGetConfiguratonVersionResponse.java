package com.drasano.gimbalproximity.core.service.protocol;

/**
 * A receiver's current configuration version. The receiver UUID is set by the client.
 */
public class ProximityGetConfiguratonVersionResponse
{
    private String version;
    private String receiverUuid;

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getReceiverUUID()
    {
        return receiverUuid;
    }

    public void setReceiverUUID(String receiverUuid)
    {
        this.receiverUuid = receiverUuid;
    }
}
