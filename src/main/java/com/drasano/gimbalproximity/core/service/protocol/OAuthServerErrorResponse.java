/*
 * Holds the error code and the description from an OAuth error body; the description has only a
 * getter.
 */
package com.drasano.gimbalproximity.core.service.protocol;

/**
 * An OAuth error body: {"error":..., "error_description":...}.
 */
public class OAuthServerErrorResponse
{
    private String error;
    private String errorDescription;

    public String getError()
    {
        return error;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    public String getErrorDescription()
    {
        return errorDescription;
    }
}
