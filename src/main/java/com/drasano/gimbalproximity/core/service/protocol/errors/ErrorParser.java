/*
 * Turns an error response body into a ServerError; the JSON-based parsers here return null for
 * bodies they can't read.
 */
package com.drasano.gimbalproximity.core.service.protocol.errors;

import com.drasano.gimbalproximity.core.service.protocol.ServerError;

public interface ErrorParser {

    ServerError parse(String errorResponse);

}
