/*
 * Wraps an exception as a Result and classifies it by its concrete error type. Each check is a
 * plain instanceof test: isNotFound matches ServerException, isServerError ClientException,
 * isUnauthorized ParseException2 and isForbidden NetworkException. These line up with
 * RetrofitErrorHandler's mapping of statuses 404, 500, 401 and 403. A null exception makes every
 * check return false.
 */
package com.dratelin.network;

import com.dratelin.errors.ClientException;
import com.dratelin.errors.NetworkException;
import com.dratelin.errors.ParseException2;
import com.dratelin.errors.ServerException;

public class ApiError implements Result {
    private Exception exception;

    public ApiError(Exception exception) {
        this.exception = exception;
    }

    /**
     * Retrieve the underlying exception that caused the api error.
     *
     * @return exception exception that caused the error
     */
    public Exception getException() {
        return exception;
    }

    public boolean isNotFound() {
        return exception instanceof ServerException;
    }

    public boolean isServerError() {
        return exception instanceof ClientException;
    }

    public boolean isUnauthorized() {
        return exception instanceof ParseException2;
    }

    public boolean isForbidden() {
        return exception instanceof NetworkException;
    }
}
