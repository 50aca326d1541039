/*
 * Holds the user id and the receiver id as two strings, each read and written through a plain
 * getter and setter with no checks.
 */
package com.drasano.gimbalproximity.core.service.protocol;

/**
 * The user as the server registered it.
 */
public class RegisterUserResponse
{
    private String userId;
    private String receiverId;

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getReceiverId()
    {
        return receiverId;
    }

    public void setReceiverId(String receiverId)
    {
        this.receiverId = receiverId;
    }
}
