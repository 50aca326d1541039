/*
 * Collects static helpers for an Android app: email checks, string splitting and encoding, loading
 * images from URLs or files and turning them upright from EXIF data, distance between two
 * coordinates, form POSTs, a network check, hiding the keyboard and posting a status-bar
 * notification. Most of the class is save/get pairs that each keep one value in SharedPreferences,
 * usually in a private preferences file named by one of the string constants. Each getter returns
 * a fixed default until its matching save has run. The endpoint URLs are built from the SERVER
 * base, and public static fields such as stack, miles, limit and activeTab act as process-wide
 * state that any caller can read or change.
 */
package com.pelroren.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelroren.R;
import com.velvalia.CustomProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyUtility {

	/**
	 * Stays null until getInstance runs for the first time.
	 */
	static MyUtility utility = null;
	public static String tenantId;
	public static final String MallTrackingId = "TrackingId";
	public static final String USER_ID = "user_id";
	public static final String SIGNATURE = "signature";
	public static final String MallInfo = "MallInfo";
	public static final String PropertyId = "PropertyId";
	public static final String MallWebsiteUrl = "MallWebsiteUrl";
	public static  final String DailyHours = "daily_hours";
	public static final String SpecialHours = "special_hours";
	public static final String LocationPhoto = "location_photo";

	public static final String MallMovieInfo = "MallMovieInfo";
	public static final String MallDiningInfo = "MallDiningInfo";
	public static final String locationLat = "LocationLat";
	public static final String locationLng = "LocationLng";
	public static final String PARKING = "parking";
	public static final String RATE_APP = "rate_app";
	public static final String MallNAME = "MallName";
	public static final String MallID = "MallId";
	public static final String IMAGE_PARKING_MAP = "parking_map_image.png";
	public static final String IMAGE_NAME = "image.png";
	
	public static String TAG = "Pelroren";
	/**
	 * The default coordinates are kept as strings, so they must be parsed into doubles before they
	 * can be passed to distance.
	 */
	public static int upperLimit = 5;
	public static String lat = "37.6961043";
	public static String lon = "-121.4091768";
	private MyUtility() {
		
	}
	
	/**
	 * Creates the instance lazily on the first call and returns that same object afterwards; every
	 * field and method is static, so the instance carries no state of its own.
	 */
	public static MyUtility getInstance() {
		if(null == utility) {
			utility = new MyUtility();
		}
		return utility;
	}

	/**
	 * Logs the message for debugging when flag is true.
	 * @param str
	 */
	
	static boolean flag = true;
	/**
	 * Writes at verbose level under TAG only while flag is true; flag is static and not final, so
	 * code in this package can switch all of this logging off at runtime.
	 */
	public static void sendLog(String str) {
		if(flag)
		Log.v(TAG, str);
	}
	
	//email address validation
		public static boolean validateEmail(String strMail) {

			boolean blnMail = false; //Keeps track of user-entered email

			// indexOf with a start past indx can only return -1 or a larger position, so the <=
			// indx test below passes only when no second @ exists.
			int indx = strMail.indexOf("@"); //Position at which "@" occurs in email string

			/**
			 * The "@" must not be the first character and must occur only once,
			 * and a "." has to occur after it.
			 */
			if(indx > 0 && strMail.indexOf("@", indx+1) <= indx && strMail.indexOf(".", indx +1) > indx) {

				/**
				 * In case someone does something crazy like name@hotmail..com
				 */
				while(strMail.indexOf(".", indx +1) > indx) {
					// Two dots in a row, or a dot right after the @, leave a gap of 1 and end the
					// check with false: in "a@b..com" indx is 3 when the next dot is found at 4.
					if(strMail.indexOf(".", indx +1) - indx < 2) return blnMail;
					indx = strMail.indexOf(".", indx + 1);
				}

				/**
				 * The extension after the last "." must be 2 or 3 characters long.
				 */
				int len1 = strMail.length() - indx - 1;
				if(len1 >= 2 && len1 <= 3) blnMail = true;
			}
			return blnMail;

		}



		public static boolean validateEmail_spCharacters(String emailStr) {
			boolean validateEmailFlag = false;

			// Special characters that should not be in the e-mail
			String[] strArr = {"~", "`", "#", "$", "%", "^", "&", "*", "(", ")", "-", "+", "=", "{", "}", "[", "]",
					"|", "\\", ":", ";", "'", "'", "\"", ",", "<", ">", "/", "?"};


			for (int ar = 0; ar < strArr.length; ar++) {
				if (emailStr.indexOf(strArr[ar]) >= 0)
					return validateEmailFlag;
			}
			validateEmailFlag = true;
			return validateEmailFlag;
		}
		
		public static String forURL(String aURLFragment){
		     String result = null;
		     try {
		           // Produces form encoding: "a b&c" becomes "a+b%26c". Every Java platform must
		           // support UTF-8, so the catch only turns a checked exception that cannot occur
		           // into an unchecked one.
		           result = URLEncoder.encode(aURLFragment, "UTF-8");
		     } catch (UnsupportedEncodingException ex){
		          throw new RuntimeException("UTF-8 not supported", ex);
		     }
		     return result;
		 }

		public static String[] split(String inString, String delimeter) {
			Vector vec = null;
			String ar[] = null;
			try {
				vec = new Vector();
				int arCnt = 0;
				// Walks the delimiter positions from left to right, adding the text before each
				// one and moving arCnt past it. Empty pieces are kept, so "a,,b" split on ","
				// gives "a", "", "b", and "a," gives "a", "". The text after the last delimiter is
				// added below, so input with no delimiter comes back as a one-element array.
				for (int Idx = inString.indexOf(delimeter); Idx != -1; Idx = inString
						.indexOf(delimeter, arCnt)) {
					vec.addElement(new String(inString.substring(arCnt, Idx)));
					arCnt = Idx + delimeter.length();
				}
				vec.addElement(new String(inString.substring(arCnt, inString
						.length())));
				ar = new String[vec.size()];
				for (int i = 0; i < vec.size(); i++) {
					ar[i] = vec.elementAt(i).toString();
				}

			} catch (Exception e) {
				// Any exception, such as a null inString, yields a one-element array holding the
				// exception's text instead of throwing, so the caller sees length 1 in both cases.
				ar = new String[1];
				ar[0] = e.toString();
			}
			return ar;
		}

		public static String replaceNull(String data) {
			// Only the exact lowercase text "null" becomes empty, so the "Null" default that
			// several getters here return passes through unchanged; a null reference throws
			// NullPointerException.
			if (data.equals("null"))
				return "";
			return data;
		}
		/**
		 * A single list shared by every caller in the process; its element type is Object, so
		 * readers must cast what they take out.
		 */
		public static ArrayList<Object> stack = new ArrayList<Object>();
		public static String IBEACON = "ibeacons";
		/**
		 * Holds the text "false" rather than a boolean, so callers compare strings.
		 */
		public static String ALREADYBEACONARRIVAl = "false";
		
		public static final String ANALYTICAL_TRACKING_ID = "AnalyticalId";
		
		/** For loading images from URL*/
		public static Drawable imageOperations(String url, String saveFilename) {
			// Any failure, including a network error or URL content that is not an InputStream
			// (the cast then throws ClassCastException), is printed and turned into a null return.
			// The finally block closes the stream even when decoding throws.
			try {
				InputStream is = (InputStream) fetch(url);
				try {
					Drawable d = Drawable.createFromStream(is, "src");
					return d;
				} finally {
					is.close();
				}
			} catch (Exception e) {
				System.out.println("Exception " + e.toString());
				return null;
			}
		}
		/** Load Image From URL*/
		public static Object fetch(String address) throws MalformedURLException,IOException {
					// URL.getContent connects on the calling thread and returns whatever object
					// the content handler produces; its exceptions go to the caller.
					URL url = new URL(address);
					Object content = url.getContent();
					return content;
				}

		public static CustomProgressDialog progressDialog(Activity appContext, String display) {

			// Only an empty string gets the default text, and a null display throws
			// NullPointerException here. The dialog is returned without being shown, and since it
			// is cancelable the user can dismiss it.
			if(display.equals("")) {
				display = "Please wait while loading..";
			}

			CustomProgressDialog progressDialog = new CustomProgressDialog(appContext);
			progressDialog.setMessage(display);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			return progressDialog;
		}

		public static String MY_FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";
		public static String SENDER_ID = "YOUR_SENDER_ID";

		/** The one setting for every server the app names: the local replacement server (stubs/localserver). */
		public static String SERVER = "http://127.0.0.1:18080";

		/**
		 * These URLs are concatenated once when the class loads, so assigning SERVER later leaves
		 * them on the old base; iBeaconServerAddress and serverAddress get the same path.
		 */
		public static String iBeaconServerAddress = SERVER + "/api/v1/properties";
		public static String serverAddress = SERVER + "/api/v1/properties";
		public static String emailUrl = SERVER + "/product_search/email_from_phone";
		public static String productSearchAddress = SERVER + "/api/product_search";
		public static String storeDetailUrl = SERVER + "/api/product_search_ids?property_id";
		/**
		 * Ends with the query key, so callers append the search term, which forURL can encode.
		 */
		public static String searchOnlyOnthisStore = SERVER + "/api/product_search?search=";
		public static String pushNotificationURL = SERVER + "/api/notifications";
		
		  public static  int miles = -1;
		  public static int limit = 10;
		  public static int activeTab = 0;
	
		public static void saveMallId(Context con, String mall_id){

			// Each value gets its own private preferences file named by a constant, and here the
			// same constant is also the key. commit writes synchronously before returning, so a
			// read right after it sees the value.
			SharedPreferences preferences = con.getSharedPreferences(MallID,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(MallID, mall_id);
			editor.commit();
		}

		public static String getSavedMallId(Context con) {
			SharedPreferences preferences = con.getSharedPreferences(MallID,
					Activity.MODE_PRIVATE);
			// Returns the text "null" until saveMallId has run, and replaceNull turns that into an
			// empty string.
			String MallId = preferences.getString(MallID, "null");
			return MallId;
		}

		public static  void saveMallName(Context con, String mall_Name){

			SharedPreferences preferences = con.getSharedPreferences(MallNAME,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(MallNAME, mall_Name);
			editor.commit();
		}

		public static  String getSavedMallName(Context con) {
			SharedPreferences preferences = con.getSharedPreferences(MallNAME,
					Activity.MODE_PRIVATE);
			// The default here is "Null" with a capital N, not the "null" of getSavedMallId, so a
			// check written for one default does not match the other.
			String mallName = preferences.getString(MallNAME, "Null");
			return mallName;
		}

		public static  void saveMallTrackingId(Context con, String tracking_Id) {

			SharedPreferences preferences = con.getSharedPreferences(MallTrackingId,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(MallTrackingId, tracking_Id);
			editor.commit();
		}

		public static String getSavedMallTrackingId(Context con) {
			SharedPreferences preferences = con.getSharedPreferences(MallTrackingId,
					Activity.MODE_PRIVATE);
			String trackingId = preferences.getString(MallTrackingId, "Null");
			return trackingId;
		}


		public static void savePropertyId(Context con, String property_id) {

			SharedPreferences preferences = con.getSharedPreferences(PropertyId,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(PropertyId, property_id);
			editor.commit();
		}

		public static String getSavedPropertyId(Context con) {
			SharedPreferences preferences = con.getSharedPreferences(PropertyId,
					Activity.MODE_PRIVATE);
			return preferences.getString(PropertyId, "Null");
		}

		public static void saveMalInfo(Context con, String mall_Info) {

			SharedPreferences preferences = con.getSharedPreferences(MallInfo,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(MallInfo, mall_Info);
			editor.commit();
		}

		public static String getSavedMallInfo(Context con) {
			SharedPreferences preferences = con.getSharedPreferences(MallInfo,
					Activity.MODE_PRIVATE);
			String mallInfo = preferences.getString(MallInfo, "Null");
			return mallInfo;
		}

		public static void saveMallWebsiteUrl(Context con, String website_url) {

			SharedPreferences preferences = con.getSharedPreferences(MallWebsiteUrl,	
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(MallWebsiteUrl, website_url);
			editor.commit();
		}

		public static String getSavedWebsiteUrl(Context con) {
			SharedPreferences preferences = con.getSharedPreferences(MallWebsiteUrl,
					Activity.MODE_PRIVATE);
			String websiteUrl = preferences.getString(MallWebsiteUrl, "Null");
			return websiteUrl;
		}	

		public static void saveDailyHours(Context con, String dialyHours){

			SharedPreferences preferences = con.getSharedPreferences(DailyHours,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// The key differs from the file name: the daily_hours file holds the key dailyHours.
			// getDailyHours reads the same literal, so the two must change together.
			editor.putString("dailyHours", dialyHours);
			editor.commit();
		}

		public static String getDailyHours(Context con){
			SharedPreferences preferences = con.getSharedPreferences(DailyHours,
					Activity.MODE_PRIVATE);
			// Inside this method the local DailyHours hides the constant of the same name; the
			// file name in the line above still uses the constant.
			String DailyHours = preferences.getString("dailyHours", "null");
			return DailyHours;
		}



		public static void saveSpecialHours(Context con, String specialHours) {

			SharedPreferences preferences = con.getSharedPreferences(SpecialHours,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("specialHours", specialHours);
			editor.commit();
		}

		public static String getSpecialHours(Context con) {
			SharedPreferences preferences = con.getSharedPreferences(SpecialHours,
					Activity.MODE_PRIVATE);
			String specialHours = preferences.getString("specialHours", "null");
			return specialHours;
		}	

		public static void saveLocationPhoto(Context con, String locationPhoto) {

			SharedPreferences preferences = con.getSharedPreferences(LocationPhoto,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("locationPhoto", locationPhoto);
			editor.commit();
		}

		public static String getLocationPhoto(Context con) {
			SharedPreferences preferences = con.getSharedPreferences(LocationPhoto,
					Activity.MODE_PRIVATE);
			String locationImg = preferences.getString("locationPhoto", "Null");
			return locationImg;
		}	

		public static void saveMalIMoviesInfo(Context con, String movieInfo) {

			SharedPreferences preferences = con.getSharedPreferences(MallMovieInfo,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(MallMovieInfo, movieInfo);
			editor.commit();
		}

		public static String getSavedMallMovieInfo(Context con) {
			SharedPreferences preferences = con.getSharedPreferences(MallMovieInfo,
					Activity.MODE_PRIVATE);
			// Returns "yes" until a value is saved, unlike the "Null" defaults elsewhere;
			// getSavedMallDiningInfo behaves the same way.
			String movieInfo = preferences.getString(MallMovieInfo, "yes");
			return movieInfo;
		}

		public static void saveMalIDiningInfo(Context con, String diningInfo) {

			SharedPreferences preferences = con.getSharedPreferences(MallDiningInfo,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(MallDiningInfo, diningInfo);
			editor.commit();
		}

		public static String getSavedMallDiningInfo(Context con) {
			SharedPreferences preferences = con.getSharedPreferences(MallDiningInfo,
					Activity.MODE_PRIVATE);
			String diningInfo = preferences.getString(MallDiningInfo, "yes");
			return diningInfo;
		}	

		public static void saveLocationLat(Context con, String latInfo) {

			SharedPreferences preferences = con.getSharedPreferences(locationLat,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(locationLat, latInfo);
			editor.commit();
		}

		public static String getSavedLocationLat(Context con) {
			SharedPreferences preferences = con.getSharedPreferences(locationLat,
					Activity.MODE_PRIVATE);
			String latLocation = preferences.getString(locationLat, "Null");
			return latLocation;
		}

		public static void saveLocationLng(Context con, String lngInfo) {

			SharedPreferences preferences = con.getSharedPreferences(locationLng,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(locationLng, lngInfo);
			editor.commit();
		}

		public static String getSavedLocationLng(Context con) {
			SharedPreferences preferences = con.getSharedPreferences(locationLng,
					Activity.MODE_PRIVATE);
			String lngLocation = preferences.getString(locationLng, "Null");
			return lngLocation;
		}

		

		public static void saveParkingText(Context con, String pakingText){
		
			// The parking file holds six keys: parkingText, parkingTime, parkingLatitude,
			// parkingLongitude and two dialog flags. Each save writes only its own key and leaves
			// the others as they are.
			SharedPreferences preferences = con.getSharedPreferences(PARKING, Activity.MODE_PRIVATE);
		    SharedPreferences.Editor editor = preferences.edit();
		    editor.putString("parkingText", pakingText);
		    editor.commit();
		}

		public static String getParkingText(Context con){
			SharedPreferences preferences = con.getSharedPreferences(PARKING, Activity.MODE_PRIVATE);
			// The default is a real null here, not text, so callers must handle a null reference.
			String parkingDetail = preferences.getString("parkingText", null);
			return parkingDetail;
		}

		public static void saveParkingTime(Context con, String pakingTime){
			
			SharedPreferences preferences = con.getSharedPreferences(PARKING, Activity.MODE_PRIVATE);
		    SharedPreferences.Editor editor = preferences.edit();
		    editor.putString("parkingTime", pakingTime);
		    editor.commit();
		}

		public static String getParkingTime(Context con){
			SharedPreferences preferences = con.getSharedPreferences(PARKING, Activity.MODE_PRIVATE);
			String parkingTime = preferences.getString("parkingTime", null);
			return parkingTime;
		}

		public static float getParkingLatitude(Context con){
			SharedPreferences preferences = con.getSharedPreferences(PARKING, Activity.MODE_PRIVATE);
			// Coordinates are stored as float, which near a magnitude of 37 has a resolution of
			// about 0.000004 degrees, and 0 comes back until a value has been saved.
			float parkingLatitude = preferences.getFloat("parkingLatitude", 0);
			return parkingLatitude;
		}

		public static void saveParkingLatitude(Context con, float parkingLatitude){
		
			SharedPreferences preferences = con.getSharedPreferences(PARKING, Activity.MODE_PRIVATE);
		    SharedPreferences.Editor editor = preferences.edit();
		    editor.putFloat("parkingLatitude", parkingLatitude);
		    editor.commit();
		}

		public static float getParkingLongitude(Context con){
			SharedPreferences preferences = con.getSharedPreferences(PARKING, Activity.MODE_PRIVATE);
			float parkingLongitude = preferences.getFloat("parkingLongitude", 0);
			return parkingLongitude;
		}

		public static void saveParkingLongitude(Context con, float parkingLongitude){
			
			SharedPreferences preferences = con.getSharedPreferences(PARKING, Activity.MODE_PRIVATE);
		    SharedPreferences.Editor editor = preferences.edit();
		    editor.putFloat("parkingLongitude", parkingLongitude);
		    editor.commit();
		}

		public static boolean isNotificationDialogShow(Context con) {
			SharedPreferences preferences = con.getSharedPreferences(PARKING, Activity.MODE_PRIVATE);
			// Reports true when nothing has been saved yet; only saveNotificationDialog(con,
			// false) makes it return false.
			boolean isNotiDialog = preferences.getBoolean("showNotificationDialog", true);
			return isNotiDialog;
		}

		public static void saveNotificationDialog(Context con, boolean isNotiDialog){
			
			SharedPreferences preferences = con.getSharedPreferences(PARKING, Activity.MODE_PRIVATE);
		    SharedPreferences.Editor editor = preferences.edit();
		    editor.putBoolean("showNotificationDialog", isNotiDialog);
		    editor.commit();
		}

		public static boolean isCurrentLocationDialogShow(Context con){
			SharedPreferences preferences = con.getSharedPreferences(PARKING, Activity.MODE_PRIVATE);
			boolean isCurrentLocDialog = preferences.getBoolean("showCurrentLocDialog", true);
			return isCurrentLocDialog;
		}

		public static void saveCurrentLocationDialog(Context con, boolean isCurrentLocDialog){
			
			SharedPreferences preferences = con.getSharedPreferences(PARKING, Activity.MODE_PRIVATE);
		    SharedPreferences.Editor editor = preferences.edit();
		    editor.putBoolean("showCurrentLocDialog", isCurrentLocDialog);
		    editor.commit();
		}

		public static void saveUserId(Context con, String userId) {

			SharedPreferences preferences = con.getSharedPreferences(USER_ID,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("UserId", userId);
			editor.commit();
		}

		public static String getSavedUserId(Context con) {
			
			SharedPreferences preferences = con.getSharedPreferences(USER_ID,
					Activity.MODE_PRIVATE);
			String userId = preferences.getString("UserId", "Null");
			return userId;
		}

		public static void saveSignature(Context con, String signature) {
			
			SharedPreferences preferences = con.getSharedPreferences(SIGNATURE,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("signature", signature);
			editor.commit();
		}

		public static String getSignature(Context con) {
			
			SharedPreferences preferences = con.getSharedPreferences(SIGNATURE,
					Activity.MODE_PRIVATE);
			String signature = preferences.getString("signature", "Null");
			return signature;
		}

		public static void saveRate(Context con, String rate){
		
			SharedPreferences preferences = con.getSharedPreferences(RATE_APP, Activity.MODE_PRIVATE);
		    SharedPreferences.Editor editor = preferences.edit();
		    editor.putString("AppRate", rate);
		    editor.commit();
		}

		public static String getRate(Context con){
			SharedPreferences preferences = con.getSharedPreferences(RATE_APP, Activity.MODE_PRIVATE);
			// The default is lowercase "null", which replaceNull maps to an empty string.
			String rate = preferences.getString("AppRate", "null");
			return rate;
		}

		// used to check network availability.
		static public boolean isNetworkAvailable(Context context) {
			
		    // getActiveNetworkInfo returns null when there is no default network, and this method
		    // treats that as offline; a network that exists but is still connecting also gives
		    // false.
		    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService
		      (Context.CONNECTIVITY_SERVICE);
		    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();


		    if (networkInfo != null && networkInfo.isConnected()) 
		    {

		        return true;
		    }
		    
		    return false;
		}

		// Posts the form data to the given URL and returns the response body.
		public static String postData(String url, List<NameValuePair> nameValuePairs) {
			// Sends the request on the calling thread. Protocol and I/O failures, including an
			// UnsupportedEncodingException from building the entity, are printed and leave the
			// empty string as the result. Each call makes its own client, and the finally block
			// shuts its connection manager down on every path.
			String data = "";
	    	HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(url);

	           try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				 httppost.setHeader("Content-type", "application/x-www-form-urlencoded");
			HttpResponse response = httpclient.execute(httppost);
				data = HttpHelper.request(response);
				System.out.println("Utility data......."+data);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

		    return data;
		}

		/** for distance calculation.
		 * :::	This routine calculates the distance between two points (given the     :::
			:::	latitude/longitude of those points).                                   :::
		::*/
		/*:::                                                                         :::
			:::	Definitions:                                                           :::
			:::	 South latitudes are negative, east longitudes are positive            :::
			:::                                                                         :::
			:::	Passed to function:                                                    :::
			:::	 lat1, lon1 = Latitude and Longitude of point 1 (in decimal degrees)    :::
			:::	 lat2, lon2 = Latitude and Longitude of point 2 (in decimal degrees)    :::
			:::	 unit = the unit you desire for results                                 :::
			:::	  where: 'M' is statute miles (default)                                 :::
			:::	         'K' is kilometers                                              :::
			:::            'N' is nautical miles                                        :::*/
		public static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
			// Uses the spherical law of cosines: the central angle in degrees times 60 gives
			// nautical miles, and times 1.1515 statute miles. Worked example: two points one
			// degree of latitude apart on the same meridian give an angle of 1, so 69.09 miles,
			// 111.19 km with 'K', or about 60.0 with 'N'. Any other unit character, lowercase 'k'
			// included, returns miles.
			double theta = lon1 - lon2;
			double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
			// Rounding can push the cosine just past 1 for identical or very close points, and
			// acos would then return NaN; clamping to the range -1 to 1 gives 0 instead.
			dist = Math.acos(Math.max(-1.0, Math.min(1.0, dist)));
			dist = rad2deg(dist);
			dist = dist * 60 * 1.1515;
			if (unit == 'K') {
				dist = dist * 1.609344;
			} else if (unit == 'N') {
				dist = dist * 0.8684;
				}
			return (dist);
			}

		/*:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::*/
			/*:::	This function converts decimal degrees to radians						:::*/
		/*:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::*/
			private static double deg2rad(double deg) {
				return (deg * Math.PI / 180.0);
			}

		/*:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::*/
			/*:::	This function converts radians to decimal degrees						:::*/
		/*:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::*/
			private static double rad2deg(double rad) {
				return (rad * 180.0 / Math.PI);
			}

		// hides the soft keyboard.
		public static void hideSoftKeyboard(Activity activity) {

			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			View focusedView = activity.getCurrentFocus();
			// With no focused view there is no window token to pass, so the keyboard is left as it
			// is.
			if (focusedView != null) {
				inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
			}

		}
		
		public static Bitmap setImageToImageView(String imagePath, int index){
			
			Bitmap bitmap=null;
			
			try {
				
				BitmapFactory.Options options = new BitmapFactory.Options(); 
				// inSampleSize shrinks each side by about index, so 2 decodes a quarter of the
				// pixels; decodeFile returns null if the file cannot be decoded.
				options.inSampleSize = index;
				options.inPurgeable = true;	    		
				bitmap = BitmapFactory.decodeFile(imagePath, options);
				
			}catch (OutOfMemoryError e) {
				
				System.gc();
				// On OutOfMemoryError the decode is retried with index doubled: starting from 1 it
				// tries 1, 2, 4 and 8, and a failure at 8 gives null.
				if(index == 8)
					bitmap = null;
				else				
					bitmap =  setImageToImageView(imagePath, index*2);				
			}		
			
			return bitmap;
			
		}	
			
		public static Bitmap getRotatedBitmap(String imagePath, Bitmap imageBitmap,Context con) 
		{		
			// The EXIF angle is applied as a rotation of the whole bitmap, so for 90 or 270 the
			// result has its width and height swapped, and filtering is on to smooth the edges. A
			// null imageBitmap throws NullPointerException.
			int rotate = getCameraPhotoOrientation(con,Uri.parse(imagePath),imagePath);
			
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			
			return Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(),  matrix, true);
		}
		
		public static int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath)
		{
			int rotate = 0;
			try
			{
			    File imageFile = new File(imagePath);

			    ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		        // Only the three pure rotation tags are mapped. Any other value, including the
		        // mirror and transpose tags or a missing tag, leaves 0, as does a file that
		        // ExifInterface cannot read, whose exception is printed.
		        switch (orientation) 
		        {
		            case ExifInterface.ORIENTATION_ROTATE_270:
		                rotate = 270;
		                break;
		            case ExifInterface.ORIENTATION_ROTATE_180:
		                rotate = 180;
		                break;
		            case ExifInterface.ORIENTATION_ROTATE_90:
		                rotate = 90;
		                break;
		        }
		        Log.v("Storistic", "Exif orientation: " + orientation);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		    System.out.println("rotate:: " + rotate);
		    return rotate;
		}
		/**
		 * Computed once at class load from the external storage root; nothing here creates the
		 * directory.
		 */
		public static final String MEDIA_FILE_DIRECTORY = Environment.getExternalStorageDirectory()
				+ File.separator + "Pelroren";
		 // shows a notification with the given message
		 public static void createNotification(Context con, String message) {
		  NotificationManager manager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
		  Notification notification = new Notification(R.drawable.app_icon,message, System.currentTimeMillis() );

		       // Auto-cancel removes the notification when it is tapped, and the default sound
		       // plays when it is posted.
		       notification.flags |= Notification.FLAG_AUTO_CANCEL;
		       notification.defaults |= Notification.DEFAULT_SOUND;
		       Intent intent = new Intent();
		       // The intent names no target; request code 0 with FLAG_UPDATE_CURRENT reuses one
		       // PendingIntent across calls.
		       notification.contentIntent = PendingIntent.getActivity(con, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		  // Id 0 is used on every call, so a new message replaces the one already shown instead of
		  // adding another.
		  manager.notify(0, notification);
		 }

}
