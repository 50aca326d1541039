/*
 * Reads the body as a server error envelope and returns the ServerError inside it, or null when
 * the body doesn't parse.
 */
package com.drasano.gimbalproximity.core.service.protocol.errors;

import com.drasano.gimbalproximity.core.error.ErrorType;
import com.drasano.gimbalproximity.core.error.ProximityException;
import com.drasano.gimbalproximity.core.service.protocol.ServerError;
import com.drasano.gimbalproximity.core.service.protocol.ServerErrorResponse;
import com.qlabs.sdk.SdkFactory;

public final class ServerErrorParser implements ErrorParser {

    @Override
    public final ServerError parse(String errorResponse) {

        ServerErrorResponse error = null;
        try {
			error = SdkFactory.fromJson(errorResponse, ServerErrorResponse.class);
		} catch (ProximityException e) {
			// JSON parse failures are swallowed so the composite can go on to the next parser;
			// other ProximityExceptions propagate.
			if (!e.getErrorType().equals(ErrorType.PROXIMITY_INTERNAL_JSON_PARSE_ERROR)) {
				throw e;
			}
		}

        ServerError parsedError = null;

        if (error != null) {
            // A parsed envelope whose error field is null still gives null here.
            parsedError = error.getError();
        }

        return parsedError;

    }

}
