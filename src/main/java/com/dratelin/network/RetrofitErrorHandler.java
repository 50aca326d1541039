/*
 * Turns a RetrofitError into the program's own exception types. A response selects a type by its
 * HTTP status code. A network failure without a response becomes a ConversionException wrapping
 * its cause. Any other case returns the original RetrofitError.
 */
package com.dratelin.network;

import com.dratelin.errors.AuthException;
import com.dratelin.errors.ClientException;
import com.dratelin.errors.ConversionException;
import com.dratelin.errors.HttpException2;
import com.dratelin.errors.NetworkException;
import com.dratelin.errors.ParseException2;
import com.dratelin.errors.ServerException;
import com.dratelin.errors.UnexpectedException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RetrofitErrorHandler implements ErrorHandler {
    @Override
    public Throwable handleError(RetrofitError cause) {
        Throwable exception = cause;
        Response resp = cause.getResponse();

        // Statuses outside the seven listed cases, such as 400 or 502, fall through and keep the
        // RetrofitError.
        if (resp != null) {
            switch (resp.getStatus()) {
                case 503:
                    exception = new AuthException(resp);
                    break;
                case 401:
                    exception = new ParseException2(resp);
                    break;
                case 500:
                    exception = new ClientException(resp);
                    break;
                case 404:
                    exception = new ServerException(resp);
                    break;
                case 408:
                    exception = new UnexpectedException(resp);
                    break;
                case 403:
                    exception = new NetworkException(resp);
                    break;
                case 504:
                    exception = new HttpException2(resp);
                    break;
            }
        } else if (cause.getKind() == RetrofitError.Kind.NETWORK) {
            exception = new ConversionException(cause.getCause());
        }

        return exception;
    }
}
