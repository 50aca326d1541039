package com.drasano.gimbalproximity.core.error;

/**
 * Unchecked, so that builders and parsers can throw it from methods that declare nothing.
 */
public class ProximityException extends RuntimeException
{
    private final ErrorType errorType;

    public ProximityException(ErrorType errorType)
    {
        super(errorType.getMessage());
        this.errorType = errorType;
    }

    public ErrorType getErrorType()
    {
        return errorType;
    }

    public int getErrorCode()
    {
        return errorType.getCode();
    }

    public String getErrorMessage()
    {
        return errorType.getMessage();
    }
}
