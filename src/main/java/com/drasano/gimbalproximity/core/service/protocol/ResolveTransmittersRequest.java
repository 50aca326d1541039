/*
 * Mutable request holder for resolving a transmitter: a receiver UUID, the raw payload, an OAuth
 * token and a sighting, each with a plain getter and setter.
 */
package com.drasano.gimbalproximity.core.service.protocol;

import com.drasano.gimbalproximity.core.sighting.Sighting;

public class ResolveTransmittersRequest{

    private String receiverUuid;
    private String payload;
    private String oauthToken;
    private Sighting sighting;

    public Sighting getSighting() {
        return sighting;
    }

    public void setSighting(Sighting sighting) {
        this.sighting = sighting;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }

    public String getReceiverUuid() {
        return receiverUuid;
    }

    public void setReceiverUuid(String receiverUuid) {
        this.receiverUuid = receiverUuid;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Lists the receiver UUID, payload and OAuth token but leaves out the sighting. The class
     * overrides neither equals nor hashCode, so instances compare by identity.
     */
    @Override
    public String toString() {
        return String.format("PostSightingsRequest [receiver_uuid=%s, payload=%s, oauthToken=%s]",
                receiverUuid, payload, oauthToken);
    }

}
