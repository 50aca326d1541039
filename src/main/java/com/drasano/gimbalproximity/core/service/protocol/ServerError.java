package com.drasano.gimbalproximity.core.service.protocol;

/**
 * An error code and its reason, as the server or a parser reports it.
 */
public class ServerError
{
    private int code;
    private String reason;

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }
}
