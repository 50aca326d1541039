/*
 * RequestException subtype with no added behavior; each constructor passes its argument on, and
 * getUrl works only after the Response form.
 */
package com.dratelin.errors;

import retrofit.client.Response;

public class ServerException extends RequestException {

  static final long serialVersionUID = 8053636880292137978L;

  public ServerException() {
    super();
  }

  public ServerException(Throwable throwable) {
    super(throwable);
  }

  public ServerException(String message) {
    super(message);
  }

  public ServerException(Response response) {
    super(response);
  }

}
