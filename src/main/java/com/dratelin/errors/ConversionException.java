/*
 * ApiException subtype offering only the empty and cause constructors; neither stores a Response,
 * so getUrl returns null here.
 */
package com.dratelin.errors;

public class ConversionException extends ApiException {

  static final long serialVersionUID = 819724618457745384L;

  public ConversionException() {
    super();
  }

  public ConversionException(Throwable throwable) {
    super(throwable);
  }

}
