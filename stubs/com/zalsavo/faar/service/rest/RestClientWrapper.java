/* Stand-in for the faar REST client wrapper (the code names no endpoint): holds the client and its flags; nothing calls it. */
package com.zalsavo.faar.service.rest;

import com.zalsavo.faar.service.rest.privateapi.RestClient;

/**
 * Stand-in for the faar REST client wrapper: holds the client and its mode flags; nothing calls it.
 */
public class RestClientWrapper {

    private final RestClient restClient;
    private final byte flags;

    public RestClientWrapper(RestClient restClient, byte flags) {
        this.restClient = restClient;
        this.flags = flags;
    }
}
