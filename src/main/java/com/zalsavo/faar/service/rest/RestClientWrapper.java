/* Stand-in for the faar REST client wrapper (the code names no endpoint): made once, nothing calls it. */
package com.zalsavo.faar.service.rest;

import com.zalsavo.faar.service.rest.privateapi.RestClient;

public class RestClientWrapper {

    public RestClientWrapper(RestClient restClient, byte flags) {
    }
}
