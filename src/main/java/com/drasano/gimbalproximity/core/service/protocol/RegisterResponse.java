package com.drasano.gimbalproximity.core.service.protocol;

/**
 * The receiver id the server gave this device.
 */
public class RegisterResponse
{
    private String receiverId;

    public String getReceiverId()
    {
        return receiverId;
    }

    public void setReceiverId(String receiverId)
    {
        this.receiverId = receiverId;
    }
}
