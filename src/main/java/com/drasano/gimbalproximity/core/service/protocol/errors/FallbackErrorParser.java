/*
 * Wraps any body, unparsed, in a ServerError with the unknown-type code, so it never returns null
 * and ends the composite chain. A null body gives a null reason.
 */
package com.drasano.gimbalproximity.core.service.protocol.errors;

import com.drasano.gimbalproximity.ProximityErrorCode;
import com.drasano.gimbalproximity.core.service.protocol.ServerError;

public final class FallbackErrorParser implements ErrorParser {

	@Override
	public final ServerError parse(String errorResponse) {

		Integer code = ProximityErrorCode.PROXIMITY_UNKNOWN_TYPE.getCode();
		ServerError serverError = new ServerError();
		serverError.setCode(code);
		serverError.setReason(errorResponse);
		return serverError;
	}

}
