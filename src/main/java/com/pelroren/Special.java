/*
 * Fetches the saved mall's sales from the server on a background thread and lists them with a
 * headline, a date range and an HTML teaser. A loading dialog covers the screen from onCreate
 * until prepareData either posts the adapter to the UI thread, fails to parse or finds no
 * response. The raw response text is kept in a field, and a tap parses it again to pick the sale
 * at that position and open SpecialDetail with it, but only when the sale has content. Rows and
 * JSON elements stay aligned because DATA is filled in array order.
 */
package com.pelroren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Special extends CustomMainScreen implements Runnable, AdapterView.OnItemClickListener, View.OnClickListener
		{
	Special special;
	EfficientAdapter efficientAdapter; 
	ListView specialList;
	ProgressDialog dialog;
	/**
	 * Filled on the background thread by prepareData, then handed to the adapter on the UI thread;
	 * the adapter keeps this same list.
	 */
	public ArrayList<ViewHolder> DATA;
	LayoutInflater mInflater;
	String mallId;
	/**
	 * Raw JSON from the server; onItemClick parses it again by position, so it must stay unchanged
	 * once the list is shown.
	 */
	String response="";
	RelativeLayout specialLayout;
	Tracker tracker;
	RelativeLayout container;
	GoogleAnalytics googleAnalytics;
	String mallName;
	String mallPropertyId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mInflater = LayoutInflater.from(this);
			special = this;
			dialog = MyUtility.progressDialog(this, "Loading..");
			DATA = new ArrayList<ViewHolder>();
			specialLayout = (RelativeLayout) mInflater.inflate(R.layout.special, null);
			container = (RelativeLayout)findViewById(R.id.container);
			container.addView(specialLayout);
			container.setBackgroundDrawable(getResources().getDrawable(R.drawable.shopping1));
			specialList = (ListView) specialLayout.findViewById(R.id.special_list);
			specialList.getBackground().setAlpha(120);
			mallId = MyUtility.getSavedMallId(this);	
			mallName = MyUtility.getSavedMallName(this);
			mallPropertyId = MyUtility.getSavedPropertyId(this);
			System.out.println("mallPropertyId :: "+mallPropertyId);
			googleAnalytics = GoogleAnalytics.getInstance(this);
			((TextView)findViewById(R.id.shopping_label)).setText("Deals");
			setTitle(MyUtility.getSavedMallName(this));
			dialog.show();
			// run() does the network call off the UI thread. The loading dialog stays up until
			// prepareData posts the adapter, hits a parse error or gets no response.
			new Thread(this).start();

		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();	
	}

	@Override
	public void run() {

		// The URL is the server address, a slash, the mall id and "/sales"; a mall id of 42 gives
		// "<server>/42/sales".
		String url=MyUtility.serverAddress+"/"+mallId+"/sales";
		HTTPConnect hc=new HTTPConnect();
		response = hc.openHttpConnection(url);
		prepareData();

	}

	public void prepareData()
	{
		// A null response means nothing came back, so the dialog is dismissed and the list stays
		// empty.
		if (response!=null) {
			try{	
				JSONArray tempArray = new JSONArray(response);
				JSONObject temp;
				for(int i=0; i<tempArray.length();i++){
					// Each element must wrap its fields in a "sale" object; a missing key throws,
					// which skips the adapter entirely, so even rows parsed earlier are never
					// shown.
					temp = tempArray.getJSONObject(i).getJSONObject("sale");

					ViewHolder tempViewHolder = new ViewHolder();
					tempViewHolder.listTitle=temp.getString("headline"); 
					// Start and end are joined with a hyphen, so startsOn "A" and endsOn "B" give
					// "A-B".
					tempViewHolder.timing=temp.getString("startsOn")+"-"+temp.getString("endsOn");
					tempViewHolder.teasure=temp.getString("teaser");
					tempViewHolder.content=temp.getString("content");
					DATA.add(tempViewHolder);

				} 
				// The adapter and click listener are set inside runOnUiThread because views may
				// only be touched on the UI thread.
				special.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						dialog.dismiss();
						efficientAdapter = new EfficientAdapter(special, DATA);
						specialList.setAdapter(efficientAdapter);
						efficientAdapter.notifyDataSetChanged();
						specialList.setOnItemClickListener(special);
						efficientAdapter.notifyDataSetInvalidated();

					}
				});
			} 
			catch (JSONException e) {
				dialog.dismiss();
				e.printStackTrace();
			} 
		}
		else {
			dialog.dismiss();
		}
	}

	/**
	 * One parsed sale; getView reads its headline, timing, teaser and content.
	 */
	class ViewHolder 
	{ 
		String listTitle; 
		String timing;
		String teasure;
		String content;
		String id;

	}

	private class EfficientAdapter extends BaseAdapter {
		ArrayList<ViewHolder> DATA;
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context, ArrayList<ViewHolder> DATA)
		{
			mInflater = LayoutInflater.from(context);
			this.DATA = DATA;
		}

		@Override
		public int getCount() 
		{
			return DATA.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Returns the position rather than the holder, so callers can't get the sale from
			// getItem.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{	
			ViewHolder temp = DATA.get(position);
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.special_list_row, null);
			}

			((TextView)convertView.findViewById(R.id.event_name_text_view)).setText(Html.fromHtml(temp.listTitle));
			((TextView)convertView.findViewById(R.id.timing_text)).setText(temp.timing);
			((WebView)convertView.findViewById(R.id.teaser_webView)).loadDataWithBaseURL(null, temp.teasure, "text/html", "utf-8", "about:blank");
			((WebView)convertView.findViewById(R.id.teaser_webView)).setBackgroundColor(0);
			((ImageView)convertView.findViewById(R.id.ImageView01)).setVisibility(View.VISIBLE);
			((WebView)convertView.findViewById(R.id.teaser_webView)).setVisibility(View.VISIBLE);
			// Visibility is first reset to VISIBLE for recycled rows, then: empty content hides
			// ImageView01, and also hides the teaser if that is empty too; non-empty content hides
			// the teaser instead.
			if(temp.content.equals("")) {
				((ImageView)convertView.findViewById(R.id.ImageView01)).setVisibility(View.INVISIBLE);
				if(temp.teasure.equals("")) {
					((WebView)convertView.findViewById(R.id.teaser_webView)).setVisibility(View.GONE);;
				}
			}
			else {
				((WebView)convertView.findViewById(R.id.teaser_webView)).setVisibility(View.GONE);
			}
			convertView.setTag(temp);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The stored response is parsed again and indexed by the tapped position, which
			// matches DATA's order; a sale with empty content does nothing, in line with its row
			// hiding ImageView01.
			JSONArray tempArray = new JSONArray(response);
			JSONObject temp = tempArray.getJSONObject(position).getJSONObject("sale");
			if (!temp.getString("content").equals("")) {
				Intent i = new Intent(special,SpecialDetail.class);
				i.putExtra("ActiveTab", 3);
				// The whole sale object goes as JSON text under "StoreDescription", the key
				// SpecialDetail reads and parses.
				i.putExtra("StoreDescription", temp.toString());
				i.putExtra("mallId", mallId);
				startActivity(i);
			} 
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
