package com.pelroren.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	/** Reads the body of the response as text (empty when it has none). */
	public static String request(HttpResponse response) throws IOException {
		if (response.getEntity() == null) {
			return "";
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
