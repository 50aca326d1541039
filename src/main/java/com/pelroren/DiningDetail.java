/*
 * Shows one dining tenant's details from the tenant JSON string passed as "StoreDescription".
 * onCreate parses the tenant id and wires the deals, events, map and call taps. It then starts a
 * thread that runs findLocation (area name), which chains to getEvents and then getDeals. It calls
 * createList to fill the title and description, and starts run to fetch the tenant image.
 * getEvents and getDeals set the is_events and is_deals flags, and getDeals then decides which of
 * the events and deals links to show.
 */
package com.pelroren;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiningDetail extends NewCustomMainScreen implements View.OnClickListener,Runnable{

	LayoutInflater mInflater;
	RelativeLayout storeDetailLayout,mapLayout,calLayout;
	ImageThreadLoader imageLoader;
	/**
	 * Holds the passed tenant JSON; each handler and thread parses it again instead of keeping a
	 * parsed object.
	 */
	String response="";
	Tracker tracker;
	GoogleAnalytics googleAnalytics;
	DiningDetail diningDetail;
	ProgressDialog dialog;
	String mallId;
	String mallName;
	String mallPropertyId;
	FrameLayout container;
	String categoryName;
	TextView store_location;
	
	/**
	 * Both flags start false and are set only inside the UI-thread callbacks of getEvents and
	 * getDeals, so reading them in getDeals involves no cross-thread race.
	 */
	private boolean is_events;
	private boolean is_deals;
	TextView txt_deals;
	TextView txt_events;
	private View line;
	/**
	 * Read from suite.tenant_id. If parsing fails it stays null, and the equals call in getEvents
	 * then throws inside its try, so getDeals never runs.
	 */
	String tenant_id;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		storeDetailLayout = (RelativeLayout) mInflater.inflate(R.layout.store_detail_new, null);
		diningDetail = this;
		
		mallId = MyUtility.getSavedMallId(this);
		mapLayout = (RelativeLayout) storeDetailLayout.findViewById(R.id.map_layout);
		calLayout = (RelativeLayout) storeDetailLayout.findViewById(R.id.cal_layout);
		store_location = (TextView)storeDetailLayout.findViewById(R.id.store_location);
		txt_events = (TextView)storeDetailLayout.findViewById(R.id.txt_events);
		txt_deals = (TextView)storeDetailLayout.findViewById(R.id.txt_deals);
		line = storeDetailLayout.findViewById(R.id.line1);
		
		mallPropertyId = MyUtility.getSavedPropertyId(diningDetail);
		System.out.println("mallPropertyId :: " + mallPropertyId);
		response = getIntent().getStringExtra("StoreDescription");
		super.setTitle("Dining Details");
		mTitleTextView.setText("DINING");
		
		try{
			JSONObject obj = new JSONObject(response);
			// A failure here is only printed; the rest of the screen is still built.
			tenant_id = obj.getJSONObject("suite").getString("tenant_id");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		googleAnalytics = GoogleAnalytics.getInstance(diningDetail);
		
		container = (FrameLayout) findViewById(R.id.content_frame);
		container.addView(storeDetailLayout);
		
		imageLoader = new ImageThreadLoader(this);

		// Both links open the mall-wide Deals and Events screens with no tenant extras.
		txt_deals.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DiningDetail.this , Deals.class);
				startActivity(i);
			}
		});
		
		txt_events.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DiningDetail.this , Events.class);
				startActivity(i);
			}
		});
		
		mapLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					JSONObject temp = new JSONObject(response);
					// Builds the same getarea URL as the list's locate icon, and also passes
					// mallPropertyId as "mallTrackingId".
					String url = MyUtility.serverAddress+"/"+mallId+"/areas/getarea?suit_id="+temp.getJSONObject("suite").getString("id")+"&via=android";
					Intent i = new Intent(DiningDetail.this,CustomWebView.class);
		        	i.putExtra("mallTrackingId",mallPropertyId);
		        	i.putExtra("url", url);
		        	startActivity(i);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

		calLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					//  Call the store's number
					
					JSONObject obj = new JSONObject(response);
					
					Intent intent = new Intent(Intent.ACTION_CALL);
					// The telephone field is read from the tenant JSON at tap time.
					intent.setData(Uri.parse("tel:" + obj.getString("telephone")));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// permitAll lifts the main-thread network check.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Runs the area request on a worker thread, then starts the events check, which
		// in turn starts the deals check.
		new Thread(new Runnable() {
			public void run() {
				findLocation();
			}
		}).start();
		// createList runs on the UI thread and starts run itself, so run is started from two
		// places in onCreate.
		createList(response);
		
		new Thread(this).start();
	}

	/**
	 * Needs name and description in the JSON. The description is wrapped in a white-text div and
	 * loaded with a null base URL. The WebView background is made transparent, and the layer type
	 * is switched to software only when the API level is 11 or higher, which is where setLayerType
	 * exists; TargetApi silences lint for that call.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void createList(String response) {
		try {
				JSONObject temp = new JSONObject(response);
				categoryName = temp.getString("name");
				((TextView)storeDetailLayout.findViewById(R.id.store_detail_title)).setText(temp.getString("name"));
				Log.d("checking for webview data" , " "+temp.getString("description"));
				WebView descrptionWebView = (WebView)storeDetailLayout.findViewById(R.id.store_description_webview);
				descrptionWebView.loadDataWithBaseURL(null, "<div style=\"color:white\">"+temp.getString("description")+"</div>", "text/html", "utf-8", "about:blank");
				descrptionWebView.setBackgroundColor(0x00000000);
				if (Build.VERSION.SDK_INT >= 11)
					descrptionWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			// If name or description is missing, the exception skips this start, leaving only the
			// thread from onCreate.
			new Thread(this).start();
			
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
    }

	public void onClick(View temp) {
	}
	
	/**
	 * On a worker thread, requests tenant_image for the suite id; for example, suite id "45" gives
	 * serverAddress + "/12/tenant_categories/tenant_image?suite_id=45" when mallId is "12". It
	 * reads tenant.image from the reply. Only JSONException is caught here.
	 */
	public void run() {

		try {
			JSONObject temp = new JSONObject(response).getJSONObject("suite");
			final String url = MyUtility.serverAddress+"/"+mallId+"/tenant_categories/tenant_image?suite_id="+temp.getString("id");
			HTTPConnect hc = new HTTPConnect();
			String imageResponse = hc.openHttpConnection(url);
			JSONObject obj = new JSONObject(imageResponse);
			final String imageURL = obj.getJSONObject("tenant").getString("image");
			// An empty image string means there is nothing to load, so no UI work is posted.
			if(!imageURL.equals("")){
				diningDetail.runOnUiThread(new Runnable() {
					public void run() {
						try {
							// The listener's imageLoaded is empty, so this code does not place the
							// returned bitmap anywhere.
							imageLoader.loadImage(imageURL, new ImageThreadLoader.ImageLoadedListener() {
								public void imageLoaded(Bitmap imageBitmap) {
								}
							});
						} catch (MalformedURLException e1) {
							Log.e("saddsd", "Bad remote image URL: ");
						}
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * Runs on its own thread: it reads suite.area_id, fetches that area and shows its name. Only
	 * if all of that parses does it call getEvents, so a JSONException here also stops the events
	 * and deals checks.
	 */
	public void findLocation(){
		try{
			JSONObject temp = new JSONObject(response);
			final String url = MyUtility.serverAddress+"/"+mallId+"/areas/"+temp.getJSONObject("suite").getString("area_id");
			HTTPConnect hc = new HTTPConnect();
			String location_response = hc.openHttpConnection(url);
			JSONObject obj = new JSONObject(location_response);
			
			// Concatenating with "" yields a String for the final local that the UI runnable
			// reads.
			final String areaName = ""+obj.getJSONObject("area").getString("name");
			diningDetail.runOnUiThread(new Runnable() {
				public void run() {
					store_location.setText(areaName);
				}
			});
			getEvents();
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the mall's events on a new thread, then parses them on the UI thread. is_events
	 * becomes true if any event's tenant_id equals this tenant's. getDeals is called only when the
	 * whole loop finishes without an exception. The local response shadows the field.
	 */
	public void getEvents(){
		final String urlTenant = MyUtility.serverAddress+"/"+MyUtility.getSavedMallId(diningDetail)+"/events";
		new Thread(new Runnable() {
	        public void run() {
	            try {
	            	
	                HTTPConnect hc = new HTTPConnect();
	    			final String response = hc.openHttpConnection(urlTenant);
	            	diningDetail.runOnUiThread(new Runnable() {
	            		public void run() {
	            			System.out.println("First Response : "+response);
	    						try{
	    							JSONArray array = new JSONArray(response);
	    							int size = array.length();
	    							for(int i = 0 ; i < size ; i++){
	    								JSONObject obj = array.getJSONObject(i);
	    								obj = obj.getJSONObject("event");
	    								String tnt_id_event = obj.getString("tenant_id");
	    								
	    								if(tenant_id.equals(tnt_id_event)){
	    									
	    									is_events=true;
	    								}
	    							}
	    							getDeals();
	    						}
	    						catch(Exception ex){
	    							ex.printStackTrace();
	    						}
	            	}});
	            }
	            catch(Exception ex){
	            	ex.printStackTrace();
	            }
	        }
	    }).start();
		
	}
	
	/**
	 * Same check for the mall's sales, setting is_deals. It then applies the combined result, and
	 * every failure path applies it too, so any matches found before an error are still shown.
	 */
	public void getDeals(){
		final String urlTenant = MyUtility.serverAddress+"/"+MyUtility.getSavedMallId(diningDetail)+"/sales";
		new Thread(new Runnable() {
	        public void run() {
	            try {
	            	
	                HTTPConnect hc = new HTTPConnect();
	    			final String response = hc.openHttpConnection(urlTenant);
	            	diningDetail.runOnUiThread(new Runnable() {
	            		public void run() {
	            			System.out.println("First Response : "+response);
	    						try{
	    							JSONArray array = new JSONArray(response);
	    							int size = array.length();
	    							for(int i = 0 ; i < size ; i++){
	    								JSONObject obj = array.getJSONObject(i);
	    								obj = obj.getJSONObject("sale");
	    								String tnt_id_event = obj.getString("tenant_id");
	    								
	    								if(tenant_id.equals(tnt_id_event)){
	    									
	    									is_deals=true;
	    								}
	    							}
	    							
	    							// Both matches show both links plus the separator line, a
	    							// single match shows only its link, and no match leaves the
	    							// views as the layout set them.
	    							if(is_events && is_deals){
	    								
	    								txt_deals.setVisibility(View.VISIBLE);
	    								line.setVisibility(View.VISIBLE);
	    								txt_events.setVisibility(View.VISIBLE);
	    							}
	    							else if(is_events){
	    									txt_events.setVisibility(View.VISIBLE);
	    									
	    							}
	    							else if(is_deals){
	    								txt_deals.setVisibility(View.VISIBLE);
	    									
	    							}
	    							
	    						}
	    						catch(Exception ex){
	    							ex.printStackTrace();
	    							// A parse error partway through still shows the matches found
	    							// so far; for example, a match in the first sale survives a
	    							// malformed third sale.
	    							if(is_events && is_deals){
	    								
	    								txt_deals.setVisibility(View.VISIBLE);
	    								line.setVisibility(View.VISIBLE);
	    								txt_events.setVisibility(View.VISIBLE);
	    							}
	    							else if(is_events){
	    									txt_events.setVisibility(View.VISIBLE);
	    									
	    							}
	    							else if(is_deals){
	    								txt_deals.setVisibility(View.VISIBLE);
	    									
	    							}
	    						}
	            	}});
	            }
	            catch(Exception ex){
	            	ex.printStackTrace();
	            	// A failure in the request itself still posts the current flags to the UI
	            	// thread, so an events match found earlier is shown.
	            	diningDetail.runOnUiThread(new Runnable() {
	            		public void run() {
	            	if(is_events && is_deals){
	            		
	            		txt_deals.setVisibility(View.VISIBLE);
	            		line.setVisibility(View.VISIBLE);
	            		txt_events.setVisibility(View.VISIBLE);
	            	}
	            	else if(is_events){
	            		txt_events.setVisibility(View.VISIBLE);
	            		
	            	}
	            	else if(is_deals){
	            		txt_deals.setVisibility(View.VISIBLE);
	            		
	            	}
	            		}
	            	});
	            }
	        }
	    }).start();
		
	}
}
