/*
 * Wraps a single ServerError in the field error, which stays null until setError assigns it.
 */
package com.drasano.gimbalproximity.core.service.protocol;

/**
 * A server error body: {"error":{"code":..., "reason":...}}.
 */
public class ServerErrorResponse
{
    private ServerError error;

    public ServerError getError()
    {
        return error;
    }

    public void setError(ServerError error)
    {
        this.error = error;
    }
}
