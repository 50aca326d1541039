/* Stand-in for the faar REST client (the code names no endpoint): only a type, nothing is called through it. */
package com.zalsavo.faar.service.rest.privateapi;

/**
 * Stand-in for the faar REST client: the code names no endpoint, so nothing is called through it.
 */
public interface RestClient {
}
