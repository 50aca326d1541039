/*
 * Adds nothing to RequestException; every constructor forwards its argument, and a Response passed
 * in is what getUrl later reads.
 */
package com.dratelin.errors;

import retrofit.client.Response;

public class NetworkException extends RequestException {

  private static final long serialVersionUID = -8860590792482243570L;

  public NetworkException() { }

  public NetworkException(Throwable throwable) {
    super(throwable);
  }

  public NetworkException(String message) {
    super(message);
  }

  public NetworkException(Response response) {
    super(response);
  }

}
