package com.drasano.gimbalproximity.core.service.protocol;

/**
 * Registers a user of the app with the receiver.
 */
public class RegisterUserRequest
{
    private String userId;
    private String name;

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
