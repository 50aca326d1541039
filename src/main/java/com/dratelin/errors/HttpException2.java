/*
 * ResponseException subtype with no behavior of its own; its constructors pass the cause, message
 * or Response unchanged to the parent chain.
 */
package com.dratelin.errors;

import retrofit.client.Response;

public class HttpException2 extends ResponseException {

  private static final long serialVersionUID = 6697319272905207350L;

  public HttpException2() { }

  public HttpException2(Throwable throwable) {
    super(throwable);
  }

  public HttpException2(String message) {
    super(message);
  }

  public HttpException2(Response response) {
    super(response);
  }

}
