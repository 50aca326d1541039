package com.pelroren.util;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Blocking POST calls on the Apache client; they must run off the main thread. Failures are
 * logged, not thrown, and give an empty string.
 */
public class WebServiceConnection {
	private static final String TAG = WebServiceConnection.class.getSimpleName();

	/**
	 * Posts the JSON object as the request body and returns the response body.
	 */
	public static String postJsonObjectToServer(JSONObject jsonObject, String url) {
		try {
			HttpPost httpPost = new HttpPost(url);
			StringEntity entity = new StringEntity(jsonObject.toString(), HTTP.UTF_8);
			entity.setContentType("application/json");
			httpPost.setEntity(entity);
			httpPost.setHeader("Accept", "application/json");
			return execute(httpPost);
		} catch (IOException e) {
			Log.e(TAG, "post failed: " + e);
			return "";
		}
	}

	/**
	 * Posts the pairs form-encoded and returns the response body.
	 */
	public static String getData(List<NameValuePair> params, String url) {
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			return execute(httpPost);
		} catch (IOException e) {
			Log.e(TAG, "post failed: " + e);
			return "";
		}
	}

	private static String execute(HttpPost httpPost) throws IOException {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = httpclient.execute(httpPost);
		return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
	}
}
