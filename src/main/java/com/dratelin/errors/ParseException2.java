/*
 * RequestException subtype that only forwards constructors; getUrl returns a value only for
 * instances built from a Response.
 */
package com.dratelin.errors;

import retrofit.client.Response;

public class ParseException2 extends RequestException {

  static final long serialVersionUID = -2964573525019354849L;

  public ParseException2() { }

  public ParseException2(Throwable throwable) {
    super(throwable);
  }

  public ParseException2(String message) {
    super(message);
  }

  public ParseException2(Response response) {
    super(response);
  }

}
