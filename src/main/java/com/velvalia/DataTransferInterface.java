/*
 * Sends HTTP POST requests to the app's server API path and returns the response body as a string,
 * and turns a JSON array response into field/value pairs. postData posts caller-supplied form
 * pairs to the base path, while postData1 wraps one string under the "Packet" key and posts it to
 * the base path plus remoteFileName, which callers set on the public field beforehand. Both build
 * a fresh DefaultHttpClient per call, shut its connection manager down in finally, and return an
 * empty string for any failure or any status other than 200. The response text from either can be
 * passed to decodeJsonResponse.
 */
package com.velvalia;

import android.content.Context;
import android.util.Log;

import com.pelroren.util.MyUtility;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataTransferInterface {
	public Context DTIContext=null;
	/**
	 * Form field name under which postData1 sends its single string value.
	 */
	private String packetName="Packet";
	/**
	 * Appended to serverBaseURL by postData1 only; left empty, the request goes to the base path
	 * itself.
	 */
	public String remoteFileName="";
	private String serverBaseURL=MyUtility.SERVER + "/app-api/";	

	public DataTransferInterface() {
	}
	
	public DataTransferInterface(Context ctx) {
		DTIContext = ctx;
	}
	
	public boolean cancelRequest()
	{
		return false;
	}

	/**
	 * Blocks until the server answers or a 30-second timeout fires; with sendValuePair false the
	 * POST goes out with no body and jsonData is ignored.
	 */
	public String postData(List<NameValuePair> jsonData,boolean sendValuePair){
		
		List <NameValuePair> dataValuePair = new ArrayList <NameValuePair>();
		dataValuePair =jsonData;
		String resText="";
		DefaultHttpClient httpclient = null;
        HttpPost httppost=null;
		try {
         httpclient = new DefaultHttpClient();
         String wURL=serverBaseURL;
         Log.d("URL", wURL);
         HttpParams httpParameters = httpclient.getParams();
         
         // Set the timeout in milliseconds until a connection is established.
         HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
         // Set the default socket timeout (SO_TIMEOUT) 
         // in milliseconds which is the timeout for waiting for data.
         HttpConnectionParams.setSoTimeout(httpParameters, 30000);

         Log.v("httppost","HTTP request is sending");

         httppost = new HttpPost(wURL);
		 if(sendValuePair) {
			 try {
				 httppost.setEntity(new UrlEncodedFormEntity(dataValuePair,HTTP.UTF_8));
			 } catch (UnsupportedEncodingException e) {
				 Log.d("Encoding Problem : ", "set valid encoding for http request.... UnsupportedEncodingException  " );
				 e.printStackTrace();
				 // Returning inside the try still runs the finally block, so the client is shut
				 // down on this path too.
				 return "";
			 }

		 }
         HttpResponse response = httpclient.execute(httppost);
       
 		
     	// Response headers are only logged, at verbose level; nothing else reads them.
     	Header []headers=response.getAllHeaders();
         //getting Heades
     	for (int i=0; i<headers.length; i++)
     	{
     		 
     		 Header h= headers[i];
     		 Log.v("Key : " +h.getName(), " ,Value : "+h.getValue());
     	}
         //getting status : success or failure
     	
        int statusCode= response.getStatusLine().getStatusCode();
         
        // Only a 200 status fills resText; 408 and every other status fall through and the method
        // returns an empty string.
        if(statusCode!=HttpStatus.SC_REQUEST_TIMEOUT)
     	{
        	if(statusCode==HttpStatus.SC_OK)
        	{
        	
	     		 if (response!=null && !response.equals(""))
	     		 {
		     		 	 HttpEntity entity = response.getEntity();
	             	     InputStream instream = entity.getContent();
	             	     
	     	    	     // Bytes are read one at a time through the buffered stream into a buffer
	     	    	     // that starts at 20 bytes and grows as needed.
	     	    	     BufferedInputStream bis = new BufferedInputStream(instream);
	  					 ByteArrayBuffer baf = new ByteArrayBuffer(20);
	
	  					 /* read bytes to the Buffer until there is nothing more to read(-1) */
	  					 int current = 0;
	  					 while ((current = bis.read()) != -1) {
	  					    baf.append((byte) current);
	  					 }
	
	  					// Decoded with the platform default charset, not with any charset named in
	  					// the response headers.
	  					String data =new String(baf.toByteArray());
	  					
	  					instream.close();
	  					bis.close();
	  					
	  					baf.clear();
	  					
	  					resText=data;
	  					Log.v("httppost", "HTTP response recieved");
	  			
	     		 	}
	     		 else
	     		 {
	     			 Log.v("response", "Response empty");
	     		 }	
        	}
     	
         
     	}
   
       
   	} catch (ClientProtocolException e) {
   		
   		// Each exception is logged and swallowed, leaving resText empty; the narrower catches must
   		// come before IOException, since HttpHostConnectException is a SocketException and all of
   		// these are IOExceptions, or the code would not compile.
   		Log.d("C P E : ", "Client Protocol Exception..... check webaddress and port  " );
   		e.printStackTrace();
   		
   	} catch (UnknownHostException e) {
   		
   		Log.d("Unknown Host E : ", "Unknown Host Exception........ server is not responding.Check u have internet connection... " );
   		e.printStackTrace();
   		
   	} catch (HttpHostConnectException e) {
     			
     			Log.d("HttpHostConnectException", "Connection to required url");
     			e.printStackTrace();

    } catch (SocketException e) {
   			
   			Log.d("SocketExcetion", "Socket closed ");
   			e.printStackTrace();
    } catch (IOException e) {
   			
   			Log.d("I O E : ", "Input output exception........ check server is running properly... " );
   			e.printStackTrace();
   		}
       catch (Exception e) {
   			
   			// Catches runtime failures as well, such as a null entity or a null list passed for
   			// the form data.
   			Log.d("exception : ", "threading problem.." );
   			e.printStackTrace();
   		}
		finally {
			if (httpclient != null) {
				// Shutting the connection manager down releases the sockets this one-off client
				// opened, whether the request succeeded, failed or returned early.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return resText;
		
	}


	/**
	 * Posts an empty request to the base API path using the client's default timeouts, logs the
	 * body and discards it; any exception is caught and logged.
	 */
	public void sendRequest() {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(MyUtility.SERVER + "/app-api/"); // make POST request to the given URL
			HttpResponse httpResponse = httpclient.execute(httppost);
// receive response as inputStream
			HttpEntity entity = httpResponse.getEntity();
			InputStream instream = entity.getContent();
			BufferedInputStream bis = new BufferedInputStream(instream);
			ByteArrayBuffer baf = new ByteArrayBuffer(20);
			/* read bytes to the Buffer until there is nothing more to read(-1) */
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			String data = new String(baf.toByteArray());
			Log.d("HTTP", "HTTP: OK " + data);
			instream.close();
			bis.close();
			baf.clear();

			Log.v("httppost", "HTTP response recieved");
		}
		catch (Exception e){
			Log.e("HTTP", "Error in http connection "+e.toString());
		}

	}

	/**
	 * Sends jsonData as the single form field named by packetName, so a value of {"a":1} goes out
	 * as the body Packet=%7B%22a%22%3A1%7D when sendValuePair is true.
	 */
	public String postData1(String jsonData,boolean sendValuePair){
		
		List <BasicNameValuePair>dataValuePair = new ArrayList<BasicNameValuePair>(1);
		dataValuePair.add(new BasicNameValuePair(packetName,jsonData));
		
		String resText="";
		DefaultHttpClient httpclient = null;
        HttpPost httppost=null;
		try {
         httpclient = new DefaultHttpClient();
         // For example, a remoteFileName of "login" makes the URL SERVER + "/app-api/login".
         String wURL=serverBaseURL+remoteFileName;
         Log.d("URL", wURL);
         HttpParams httpParameters = httpclient.getParams();
         
         // Set the timeout in milliseconds until a connection is established.
         HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
         // Set the default socket timeout (SO_TIMEOUT) 
         // in milliseconds which is the timeout for waiting for data.
         HttpConnectionParams.setSoTimeout(httpParameters, 15000);

         Log.v("httppost","HTTP request is sending");

         httppost = new HttpPost(wURL);
		 if(sendValuePair) {
			 try {
				 httppost.setEntity(new UrlEncodedFormEntity(dataValuePair,HTTP.UTF_8));
			 } catch (UnsupportedEncodingException e) {
				 Log.d("Encoding Problem : ", "set valid encoding for http request.... UnsupportedEncodingException  " );
				 e.printStackTrace();
				 return "";
			 }

		 }

         HttpResponse response = httpclient.execute(httppost);
       
 		
     	Header []headers=response.getAllHeaders();
         //getting Heades
     	for (int i=0; i<headers.length; i++)
     	{
     		 
     		 Header h= headers[i];
     		 Log.v("Key : " +h.getName(), " ,Value : "+h.getValue());
     	}
         //getting status : success or failure
     	
        int statusCode= response.getStatusLine().getStatusCode();
         
        // Same status handling as postData: only a 200 response yields a non-empty result.
        if(statusCode!=HttpStatus.SC_REQUEST_TIMEOUT)
     	{
        	if(statusCode==HttpStatus.SC_OK)
        	{
        	
	     		 if (response!=null && !response.equals(""))
	     		 {
		     		 	 HttpEntity entity = response.getEntity();
	             	     InputStream instream = entity.getContent();
	             	     
	     	    	     BufferedInputStream bis = new BufferedInputStream(instream);
	  					 ByteArrayBuffer baf = new ByteArrayBuffer(20);
	
	  					 /* read bytes to the Buffer until there is nothing more to read(-1) */
	  					 int current = 0;
	  					 while ((current = bis.read()) != -1) {
	  					    baf.append((byte) current);
	  					 }
	
	  					String data =new String(baf.toByteArray());
	  					
	  					instream.close();
	  					bis.close();
	  					
	  					baf.clear();
	  					
	  					resText=data;
	  					Log.v("httppost", "HTTP response recieved");
	  			
	     		 	}
	     		 else
	     		 {
	     			 Log.v("response", "Response empty");
	     		 }	
        	}
     	
         
     	}
   
       
   	} catch (ClientProtocolException e) {
   		
   		Log.d("C P E : ", "Client Protocol Exception..... check webaddress and port  " );
   		e.printStackTrace();
   		
   	} catch (UnknownHostException e) {
   		
   		Log.d("Unknown Host E : ", "Unknown Host Exception........ server is not responding.Check u have internet connection... " );
   		e.printStackTrace();
   		
   	} catch (HttpHostConnectException e) {
     			
     			Log.d("HttpHostConnectException", "Connection to required url");
     			e.printStackTrace();

    } catch (SocketException e) {
   			
   			Log.d("SocketExcetion", "Socket closed ");
   			e.printStackTrace();
   			
   		} catch (IOException e) {
   			
   			Log.d("I O E : ", "Input output exception........ check server is running properly... " );
   			e.printStackTrace();
   		}
       catch (Exception e) {
   			
   			Log.d("exception : ", "threading problem.." );
   			e.printStackTrace();
   		}
		finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return resText;
		
	}

	 /**
	  * Builds a URL query string with each name and value URL-encoded as UTF-8, e.g. pairs (a, "b
	  * c") and (d, "e") give "a=b+c&d=e"; an empty list gives "".
	  */
	 private String getQuery(List<? extends NameValuePair> nameValuePairs) throws UnsupportedEncodingException 
	 {
		    StringBuilder result = new StringBuilder();
		    boolean first = true;
		
		    for (NameValuePair pair : nameValuePairs)
		    {
		        // The first flag puts "&" only between pairs, never before the first.
		        if (first)
		            first = false;
		        else
		            result.append("&");
		
		        result.append(URLEncoder.encode(pair.getName(), "UTF-8")); 
		        result.append("="); 
		        result.append(URLEncoder.encode(pair.getValue(), "UTF-8")); 
		    }
		
		    return result.toString();
	 }
	
	 /**
	  * Expects a JSON array of objects, each with "field" and "value" keys, and returns one
	  * two-element row per object, e.g. [{"field":"name","value":"x"}] gives {{"name","x"}}; "[]"
	  * gives a zero-length array.
	  */
	 public String[][] decodeJsonResponse(String res)
	 {
		 String[][] responseArray=null;
	
		 // jsonArray and jsonObject have Json array and object structure values
		JSONArray jsonArray=null;
		JSONObject jsonChildNode=null;
		try {
			
			jsonArray = new JSONArray(res);
			
			int numOfNodes=jsonArray.length();
			 // If parsing fails, responseArray stays null; if a later element lacks a key, the
			 // array built here is returned with the remaining rows still null.
			 responseArray = new String[numOfNodes][2];
			
			for(int i=0;i<numOfNodes;i++)
			{
				jsonChildNode = jsonArray.getJSONObject(i);
				
				responseArray[i][0]=jsonChildNode.getString("field");
				responseArray[i][1]=jsonChildNode.getString("value");
				
			}
			
			
		} catch (JSONException e) {
			Log.v("DTI_JSON_EXCEPTION", e.getMessage());
		}
		
		
		
		return responseArray;
	 }
}
