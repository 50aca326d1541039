/*
 * Adds nothing to ResponseException: each constructor hands its cause, message or Response
 * straight up, so only the Response form gives getUrl a value.
 */
package com.dratelin.errors;

import retrofit.client.Response;

public class AuthException extends ResponseException {

  private static final long serialVersionUID = 7135365809668827621L;

  public AuthException() { }

  public AuthException(Throwable throwable) {
    super(throwable);
  }

  public AuthException(String message) {
    super(message);
  }

  public AuthException(Response response) {
    super(response);
  }

}
