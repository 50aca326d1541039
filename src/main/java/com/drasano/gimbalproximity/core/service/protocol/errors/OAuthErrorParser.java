/*
 * Reads the body as an OAuth error response and, when that succeeds, builds a ServerError with the
 * unknown-auth-failure code and a combined reason; otherwise it returns null.
 */
package com.drasano.gimbalproximity.core.service.protocol.errors;

import com.drasano.gimbalproximity.ProximityErrorCode;
import com.drasano.gimbalproximity.core.error.ErrorType;
import com.drasano.gimbalproximity.core.error.ProximityException;
import com.drasano.gimbalproximity.core.service.protocol.OAuthServerErrorResponse;
import com.drasano.gimbalproximity.core.service.protocol.ServerError;
import com.qlabs.sdk.SdkFactory;

public final class OAuthErrorParser implements ErrorParser {

	@Override
	public final ServerError parse(String errorResponse) {

		OAuthServerErrorResponse error = null;
		try{
			error = SdkFactory.fromJson(errorResponse, OAuthServerErrorResponse.class);
		}catch (ProximityException e) {
			// Only a JSON parse failure means the body is not in this format and leads to null;
			// any other ProximityException is rethrown.
			if (!e.getErrorType().equals(ErrorType.PROXIMITY_INTERNAL_JSON_PARSE_ERROR)) {
				throw e;
			}
		}
		ServerError parsedError = null;

		if (error != null) {
			parsedError = new ServerError();
			// Null fields print as the text null, e.g. error invalid_grant with no description
			// gives "invalid_grant: null".
			String reason = String.format("%s: %s", error.getError(),
					error.getErrorDescription());
			parsedError.setCode(ProximityErrorCode.PROXIMITY_UNKNOWN_AUTH_FAILURE
					.getCode());
			parsedError.setReason(reason);
		}

		return parsedError;

	}

}
