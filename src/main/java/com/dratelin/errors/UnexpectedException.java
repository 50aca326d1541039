/*
 * Forwards all four constructor forms to RequestException and adds nothing else, so its getUrl
 * behaves exactly like the parent's.
 */
package com.dratelin.errors;

import retrofit.client.Response;

public class UnexpectedException extends RequestException {

  private static final long serialVersionUID = 329915625448568358L;

  public UnexpectedException() {
    super();
  }

  public UnexpectedException(Throwable throwable) {
    super(throwable);
  }

  public UnexpectedException(String message) {
    super(message);
  }

  public UnexpectedException(Response response) {
    super(response);
  }

}
