/*
 * Talks to HTTP servers with Apache HttpClient, creating a new DefaultHttpClient on every call and
 * returning the response body as a string. openHttpConnection sends a GET, trims the body and
 * rewrites null text. getDataUsingHttpGet is a static GET that returns the raw body.
 * openHttpPostMethod uploads a multipart form with text fields and image files. Each method prints
 * the exceptions it catches and falls back to an empty string instead of throwing.
 */
package com.pelroren.util;

import android.content.Context;
import android.net.ParseException;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HTTPConnect{
	private final String TAG = HTTPConnect.class.getSimpleName();

	public String openHttpConnection(String urlStr) {
		System.out.println("Url: " + urlStr);
		DefaultHttpClient httpclient = new DefaultHttpClient();

		HttpGet httpget = null;
		try {
			// new URI throws URISyntaxException on a malformed string, leaving httpget null so the
			// method returns "" before any request is made.
			httpget = new HttpGet(new URI(urlStr));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		HttpResponse response = null;
		if (null == httpget) {
			Log.i(TAG, "HttpGet object is null");
			return "";
		}
		if (null != httpclient) {
			try {

				// A protocol or I/O failure leaves response null, and the method then returns "".
				response = httpclient.execute(httpget);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String str = "";
		long len = 0;

		if (null != response) {
			response.getEntity();
			try {
				// The body is read in 256-byte chunks and decoded as a whole with the platform charset.
				InputStream is = response.getEntity().getContent();

				byte[] buf = new byte[256];
				int n = 0;
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				// read returns -1 at end of stream, and each chunk of n bytes is appended, so a
				// 600-byte body arrives as 256, 256 and 88.
				while (-1 != (n = is.read(buf))) {
					sb.write(buf, 0, n);
					len += n;
				}
				is.close();
				str = sb.toString();
				str = str.trim();
				// Replaces every occurrence of the text null with a pair of quotes; for example
				// {"a":null} becomes {"a":""}.
				str = str.replace("null", "\"\"");

			} catch (IllegalStateException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Releases the client's connections, since each call builds its own client.
		httpclient.getConnectionManager().shutdown();
		return str;
	}

	public static String getDataUsingHttpGet(String urlStr) {
		System.out.println("Url: " + urlStr);
		DefaultHttpClient httpclient = new DefaultHttpClient();

		HttpGet httpget = null;
		try {
			// The String constructor throws IllegalArgumentException on a bad URL; it is caught
			// here, and the null httpget skips the request.
			httpget = new HttpGet(urlStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpResponse response = null;
		if (null != httpclient && null != httpget) {
			try {

				response = httpclient.execute(httpget);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String str = "";
		long len = 0;

		if (null != response) {
			response.getEntity();
			try {
				// Same chunked read as openHttpConnection, but the body is returned without
				// trimming or null replacement.
				InputStream is = response.getEntity().getContent();

				byte[] buf = new byte[256];
				int n = 0;
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				while (-1 != (n = is.read(buf))) {
					sb.write(buf, 0, n);
					len += n;
				}
				is.close();
				str = sb.toString();
		

			} catch (IllegalStateException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
    /**
     * Sends one multipart POST and decodes the response body with EntityUtils; any caught
     * exception leaves the result as "".
     */
    public String openHttpPostMethod(String inUrl, Context context, ArrayList<String> imagePath) {
        String responseString = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(inUrl);
            MultipartEntity entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            // The text parts carry fixed values plus the user id saved through MyUtility.
            entity.addPart("api_key", new StringBody("YOUR_API_KEY"));
            entity.addPart("receipt_id", new StringBody("123654"));
            entity.addPart("customer_id", new StringBody(MyUtility.getSavedUserId(context)));
            Log.v("Customerid", MyUtility.getSavedUserId(context));
            entity.addPart("api_secret", new StringBody("YOUR_API_SECRET"));
            // Each name in imagePath is resolved inside MEDIA_FILE_DIRECTORY and added under the
            // same part name, file, so files go out in list order. An empty list sends only the
            // text parts.
            File imageFolder = new File(MyUtility.MEDIA_FILE_DIRECTORY);
            for (int i = 0; i < imagePath.size(); i++) {
                File imageFile = new File(imageFolder.getAbsolutePath(),
                        imagePath.get(i));
                FileBody bin1 = new FileBody(imageFile);
                entity.addPart("file", bin1);
            }
            httpPost.setEntity(entity);
            HttpResponse response;
            try {
                response = httpclient.execute(httpPost);
                // EntityUtils.toString reads the whole entity, using the entity's declared charset
                // or ISO-8859-1 when none is given.
                responseString = EntityUtils.toString(response.getEntity());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseString;
    }

}
