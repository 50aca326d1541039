/*
 * Shows one store's details from a JSON string passed in the launching Intent under
 * "StoreDescription", whose "suite" object supplies the ids used to build server URLs. onCreate
 * parses that string, sets tap handlers for the map, call, events and deals views, and starts two
 * background paths. The first fetches the store's area name, then the mall's events, then its
 * sales. Each of these HTTP calls runs on a new thread, and each result is handled back on the UI
 * thread; the path ends by deciding which of the events and deals labels become visible. The
 * second path, run() started from createList, looks up the store image URL and passes it to
 * ImageThreadLoader.
 */
package com.pelroren;

import android.app.ActionBar;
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

/**
 * Acts as the Runnable for the image lookup that createList starts; its View.OnClickListener
 * method has an empty body.
 */
public class StoreDetail extends NewCustomMainScreen implements View.OnClickListener, Runnable {

    ImageThreadLoader imageLoader;
    FrameLayout container;
    RelativeLayout storeDetailLayout;
    RelativeLayout mapLayout;
    RelativeLayout calLayout;
    LayoutInflater mInflater;
    /**
     * Raw store JSON from the Intent, re-parsed in onCreate, createList, findLocation, run and
     * both layout click handlers, so every URL built here depends on it staying unchanged.
     */
    String response = "";
    String storeId;
    String mallId;
    String tenant_id;
    String mallName;
    String categoryName;
    /**
     * Both flags are written only on the UI thread, inside the getEvents and getDeals callbacks,
     * once a fetched entry carries this store's tenant_id; nothing resets them to false.
     */
    private boolean is_events = false;
    private boolean is_deals = false;
    TextView store_location;
    String mall_detail;
    Tracker tracker;
    GoogleAnalytics googleAnalytics;
    ProgressDialog dialog;
    String mallPropertyId;
    TextView txt_events;
    TextView txt_deals;
    private View line;
     String name;
    /**
     * Holds this activity for use as a Context and for runOnUiThread from the background threads.
     */
    StoreDetail storeDetail;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            mInflater = LayoutInflater.from(this);
            imageLoader = new ImageThreadLoader(this);
            storeDetailLayout = (RelativeLayout) mInflater.inflate(R.layout.store_detail_new, null);
            storeDetail = this;
            mallId = getIntent().getStringExtra("mallId");
            mallName = getIntent().getStringExtra("mallName");
            storeId = getIntent().getStringExtra("tenant_id");
            mallPropertyId = com.pelroren.util.MyUtility.getSavedPropertyId(storeDetail);
            response = getIntent().getStringExtra("StoreDescription");
            categoryName = getIntent().getStringExtra("CategoryName");
            mall_detail = MyUtility.getSavedMallInfo(storeDetail);
            mapLayout = (RelativeLayout) storeDetailLayout.findViewById(R.id.map_layout);
            calLayout = (RelativeLayout) storeDetailLayout.findViewById(R.id.cal_layout);
            store_location =(TextView)storeDetailLayout.findViewById(R.id.store_location);
            txt_events = (TextView)storeDetailLayout.findViewById(R.id.txt_events);
            txt_deals = (TextView)storeDetailLayout.findViewById(R.id.txt_deals);
            line = storeDetailLayout.findViewById(R.id.line1);
            // Throws if response is null or lacks a "suite" object with a tenant_id. The outer
            // catch then skips all later setup: no listeners, no background work and no layout
            // added to content_frame.
            JSONObject obj = new JSONObject(response);
            JSONObject obj1 = obj.getJSONObject("suite");
        	tenant_id = obj1.getString("tenant_id");
            mTitleTextView.setText("STORES");
            
            
            txt_deals.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent i=new Intent(StoreDetail.this,Deals.class);
					startActivity(i);
				}
			});
            
            txt_events.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
				   Intent i = new Intent(StoreDetail.this,Events.class); 
				   startActivity(i);
				}
			});
            
            mapLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	try {
                		JSONObject temp = new JSONObject(response);
                		// With mallId "7" and suite id "42", this gives serverAddress +
                		// "/7/areas/getarea?suit_id=42&via=android".
                		String url = MyUtility.serverAddress + "/" + mallId + "/areas/getarea?suit_id="
        	            + temp.getJSONObject("suite").getString("id") + "&via=android";
                		
                		Intent i = new Intent(StoreDetail.this,CustomWebView.class);
                        i.putExtra("mallTrackingId", mallPropertyId);
                		i.putExtra("url", url);
                		startActivity(i);
                    } 
                    catch(Exception e) { e.printStackTrace(); }
                }
            });
            
            calLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	try {
                		JSONObject obj = new JSONObject(response);
                		Intent intent = new Intent(Intent.ACTION_CALL);
                        // "telephone" is read from the top level of the store JSON, not from
                        // "suite".
                        intent.setData(Uri.parse("tel:"+obj.getString("telephone")));
                        startActivity(intent);
                    } 
                    catch(Exception e) { e.printStackTrace(); }
                }
            });
            
            // Permits all operations on the UI thread under StrictMode
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy); 
			
			
			// Runs the area HTTP request on a background thread. On success it also starts the
			// events lookup and then the deals lookup.
			findLocation();
            googleAnalytics = GoogleAnalytics.getInstance(this); 
            super.setTitle("Store Details");
            ActionBar actionBar=getActionBar();
            // A missing CategoryName extra gives the subtitle "Shopping"; a category "Shoes" gives
            // "Shopping-Shoes".
            if(categoryName == null)
            	actionBar.setSubtitle("Shopping");
            else
            	actionBar.setSubtitle("Shopping-"+categoryName);
            container = (FrameLayout) findViewById(R.id.content_frame);
            container.addView(storeDetailLayout);
            // Fills in the title and description, then starts run() on its own thread, so the
            // image lookup and findLocation's chain proceed in no fixed order.
            createList(response);
        }
        catch(Exception e) { System.out.println("Exception here :"+e.toString()); }
    }

    public void createList(String response) {
        try {
            JSONObject temp = new JSONObject(response);
            name = temp.getString("name");
            ((TextView) storeDetailLayout.findViewById(R.id.store_detail_title)).setText(temp.getString("name"));
            WebView descrptionWebView = ((WebView)storeDetailLayout.findViewById(R.id.store_description_webview));
            // The description HTML is inserted unescaped inside a white-text div; "about:blank" is
            // the history URL.
            descrptionWebView.loadDataWithBaseURL(null,
                "<div style=\"color:white\">" + temp.getString("description") + "</div>", "text/html","utf-8", "about:blank");
            // 000 is an octal literal equal to 0, a fully transparent colour; the next line sets
            // the background drawable's alpha to 120 out of 255.
            descrptionWebView.setBackgroundColor(000);   
            descrptionWebView.getBackground().setAlpha(120);
            // setLayerType exists only from API level 11, so older devices skip it.
            if(Build.VERSION.SDK_INT >= 11)
                descrptionWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null);
            new Thread(this).start();
        } 
        catch(Exception e) { System.out.println(e.toString()); }
    }

    @Override
public void onStop() {
	super.onStop();
}

    public void findLocation(){
		try {
			// With mallId "7" and area_id "12", the area URL is serverAddress + "/7/areas/12".
			JSONObject temp = new JSONObject(response);
			final String url = MyUtility.serverAddress + "/" + mallId + "/areas/"
	    	            + temp.getJSONObject("suite").getString("area_id");
			new Thread(new Runnable() {
				public void run() {
					try {
						HTTPConnect hc = new HTTPConnect();
						// This local response shadows the field, so the store JSON is untouched.
						String response = hc.openHttpConnection(url);
						JSONObject areaObj = new JSONObject(response);
						final String areaName = areaObj.getJSONObject("area").getString("name");
						storeDetail.runOnUiThread(new Runnable() {
							public void run() {
								store_location.setText(areaName);
								// getEvents starts only after the area name arrives, so a failed
								// area request leaves both labels hidden.
								getEvents();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
	}
    
    public void getEvents() {
    	// Uses the mall id saved through MyUtility, not the mallId extra, so events come from
    	// whichever mall is saved.
    	final String urlTenant = MyUtility.serverAddress+"/"+MyUtility.getSavedMallId(storeDetail)+"/events";
		new Thread(new Runnable()
		{
			public void run()
			{
				try {
					HTTPConnect hc = new HTTPConnect();
					final String response = hc.openHttpConnection(urlTenant);
					storeDetail.runOnUiThread(new Runnable() {	
						public void run() {
							System.out.println("First Response : "+response);
							try{
								JSONArray array = new JSONArray(response);
								int size = array.length();
								// Every entry is checked, even after a match. An entry without
								// "event" or "tenant_id" throws, which skips getDeals and leaves
								// both labels hidden.
								for(int i=0;i<size;i++)
								{
									JSONObject objects = array.getJSONObject(i);
									JSONObject event = objects.getJSONObject("event");
									String  tnt_id_event = event.getString("tenant_id");
									if(tenant_id.equals(tnt_id_event))
									{
										is_events = true;
									}
								}
								// Runs only after the whole events array has been scanned, so
								// is_events is settled when getDeals reads it.
								getDeals();
							
							}catch(Exception ex)
							{
								ex.printStackTrace();
							}
							
						}
					});
					
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
						
					}
			}
		}).start();
		
	}
	
    public void getDeals() {
    	final String urlTenant = MyUtility.serverAddress+"/"+MyUtility.getSavedMallId(storeDetail)+"/sales";
		new Thread(new Runnable()
		{
			public void run()
			{
				try {
					HTTPConnect hc = new HTTPConnect();
					final String response = hc.openHttpConnection(urlTenant);
					storeDetail.runOnUiThread(new Runnable() {	
						public void run() {
							System.out.println("First Response : "+response);
							try{
								JSONArray array = new JSONArray(response);
								int size = array.length();
								for(int i=0;i<size;i++)
								{
									JSONObject objects = array.getJSONObject(i);
									JSONObject event = objects.getJSONObject("sale");
									String  tnt_id_event = event.getString("tenant_id");
									if(tenant_id.equals(tnt_id_event))
									{
										is_deals = true;
									}
								}
								
								
								// Both matched shows deals, the separator line and events; only
								// events shows events; only deals shows deals; neither leaves all
								// three as they are.
								if(is_events && is_deals)
								{
									txt_deals.setVisibility(View.VISIBLE);
									line.setVisibility(View.VISIBLE);
									txt_events.setVisibility(View.VISIBLE);
								}else if(is_events)
								{
									txt_events.setVisibility(View.VISIBLE);
								}else if(is_deals)
								{
									txt_deals.setVisibility(View.VISIBLE);
								}
							}catch(Exception ex)
							{
								// A parse failure partway through still shows labels for matches
								// found before it. For example, if the first sale matches and the
								// second lacks "sale", is_deals is already true and the deals
								// label appears.
								ex.printStackTrace();
								if(is_events && is_deals)
								{
									txt_deals.setVisibility(View.VISIBLE);
									line.setVisibility(View.VISIBLE);
									txt_events.setVisibility(View.VISIBLE);
								}else if(is_events)
								{
									txt_events.setVisibility(View.VISIBLE);
								}else if(is_deals)
								{
									txt_deals.setVisibility(View.VISIBLE);
								}
							}
							
						}
					});
					
					}
					catch(Exception ex)
					{
						// Reached when the sales request itself fails, before any callback has set
						// is_deals, so at most the events branch applies.
						ex.printStackTrace();
						if(is_events && is_deals)
						{
							txt_deals.setVisibility(View.VISIBLE);
							line.setVisibility(View.VISIBLE);
							txt_events.setVisibility(View.VISIBLE);
						}else if(is_events)
						{
							txt_events.setVisibility(View.VISIBLE);
						}else if(is_deals)
						{
							txt_deals.setVisibility(View.VISIBLE);
						}
						
					}
			}
		}).start();
		
	}

	/**
	 * Empty body; each clickable view in onCreate has its own anonymous listener.
	 */
	@Override
    public void onClick(View v) {

    }


	public void run() {
    	try {
            // Runs on the thread started in createList. With mallId "7" and suite id "42", it
            // requests serverAddress + "/7/tenant_categories/tenant_image?suite_id=42".
            JSONObject temp = (new JSONObject(response)).getJSONObject("suite");
            String url = MyUtility.serverAddress + "/" + mallId
                + "/tenant_categories/tenant_image?suite_id="
                + temp.getString("id");
            HTTPConnect hc =new HTTPConnect();
            String imageResponse = hc.openHttpConnection(url);
            final String imageURL = new JSONObject(imageResponse).getJSONObject("tenant").getString("image");
            Log.i("ImageURl: ",imageURL);
           
            // An empty "image" value means there is no image to load. Otherwise loading is handed
            // to the UI thread, and a MalformedURLException from loadImage is caught and dropped.
            if(!imageURL.equals("")){
            	storeDetail.runOnUiThread(new Runnable() {
					public void run() {
		            try {
		                imageLoader.loadImage(imageURL, new ImageThreadLoader.ImageLoadedListener() {
                         		public void imageLoaded(Bitmap imageBitmap) {
		                    	}});
		                   	}
		                   	catch(MalformedURLException e) {} }
            });
            }
        }
        catch(JSONException e) { e.printStackTrace(); }
    }
    @Override
    public void onResume() {
    	super.onResume();
    }
    
   
}
