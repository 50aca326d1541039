/*
 * Intermediate ApiException subtype, extended by five classes in this package, that forwards every
 * constructor form, including the Response one feeding getUrl.
 */
package com.dratelin.errors;

import retrofit.client.Response;

public class RequestException extends ApiException {

  public static final long serialVersionUID = 7744498325794235471L;

  public RequestException() {
    super();
  }

  public RequestException(Throwable throwable) {
    super(throwable);
  }

  public RequestException(String message) {
    super(message);
  }

  public RequestException(Response response) {
    super(response);
  }

}
