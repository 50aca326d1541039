/* Stand-in for the faar REST client (the code names no endpoint): only a type, nothing is called through it. */
package com.zalsavo.faar.service.rest.privateapi;

public interface RestClient {
}
