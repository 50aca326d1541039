/*
 * Pairs the receiver id whose session data is to be deleted with the access token sent with the
 * request, each field with a getter and a setter.
 */
package com.drasano.gimbalproximity.core.service.protocol;

/**
 * Asks the server to delete a receiver's session data.
 */
public class DeleteSessionDataRequest
{
    private String receiverId;
    private String accessToken;

    public String getReceiverId()
    {
        return receiverId;
    }

    public void setReceiverId(String receiverId)
    {
        this.receiverId = receiverId;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }
}
