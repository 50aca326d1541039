/*
 * Unchecked base exception for the API layer that may hold a Retrofit Response; getUrl reads the
 * request URL from it when present.
 */
package com.dratelin.errors;

import retrofit.client.Response;

public class ApiException extends RuntimeException {

  public static final long serialVersionUID = 8167167565797867052L;

  protected Response response;

  public ApiException() { }

  public ApiException(Throwable throwable) {
    super(throwable);
  }

  public ApiException(String message) {
    super(message);
  }

  public ApiException(Response response) {
    this.response = response;
  }

  /**
   * Returns null whenever no Response was stored, which is the case for the no-argument, cause and
   * message constructors.
   */
  public String getUrl() {
    return (response != null) ? response.getUrl() : null;
  }

}
