/*
 * ApiException subtype extended by AuthException and HttpException2; it only forwards its four
 * constructor forms, storing a Response when given one.
 */
package com.dratelin.errors;

import retrofit.client.Response;

public class ResponseException extends ApiException {

  private static final long serialVersionUID = 553446204664638339L;

  public ResponseException() { }

  public ResponseException(Throwable throwable) {
    super(throwable);
  }

  public ResponseException(String message) {
    super(message);
  }

  public ResponseException(Response response) {
    super(response);
  }

}
