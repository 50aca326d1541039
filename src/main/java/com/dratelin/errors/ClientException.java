/*
 * RequestException subtype with no extra state or behavior; all four constructors forward
 * unchanged, and only the Response one makes getUrl non-null.
 */
package com.dratelin.errors;

import retrofit.client.Response;

public class ClientException extends RequestException {

  static final long serialVersionUID = -1542558473084771256L;

  public ClientException() {
    super();
  }

  public ClientException(Throwable throwable) {
    super(throwable);
  }

  public ClientException(String message) {
    super(message);
  }

  public ClientException(Response response) {
    super(response);
  }

}
