/*
 * Tries each error parser in turn and returns the first non-null result.
 */
package com.drasano.gimbalproximity.core.service.protocol.errors;

import com.drasano.gimbalproximity.core.service.protocol.ServerError;

public final class CompositeErrorParser implements ErrorParser {

	/**
	 * The fallback accepts any input, so it must stay last or any parser placed after it never
	 * runs.
	 */
	private final ErrorParser[] parsers = new ErrorParser[] {
			new ServerErrorParser(), new OAuthErrorParser(),
			new FallbackErrorParser() };

	@Override
	public final ServerError parse(String errorResponse) {
		ServerError error = null;
		for (ErrorParser parser : parsers) {
			error = parser.parse(errorResponse);
			if (error != null) {
				break;
			}
		}
		return error;
	}

}
