/*
 * Shows the saved mall's tenant categories as a list and opens a store list for the chosen
 * category. onCreate reads the saved mall id, name, info and property id, styles the title, adds
 * the list layout to the content frame, shows a progress dialog and starts a worker thread on this
 * activity. run fetches the categories-with-tenants JSON into response, and createList copies each
 * category's name and id into DATA, then binds the adapter on the UI thread. A tap parses the same
 * response again to find that category's tenants and passes them, with the mall details, to
 * StoresInCategory. The response string is shared between the worker thread and the click handler,
 * and rows exist to tap only after createList has bound DATA.
 */
package com.pelroren;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.data.MallDetails;
import com.pelroren.util.CustomTypefaceSpan;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallStoresByCategory extends NewCustomMainScreen implements Runnable,AdapterView.OnItemClickListener
{
	ListView categoryList;
	LayoutInflater mInflater;
	/**
	 * response starts empty and is written by the worker thread; onItemClick parses it again, so
	 * rows do not need to keep their tenants.
	 */
	String mallId,mallName,mallInfo,mallPropertyId,response = "";
	MallStoresByCategory mallStoresByCategory;
	ProgressDialog dialog;
	RelativeLayout view_store_list;
	TextView title;
	FrameLayout container;
	public ArrayList<ViewHolder> DATA;
	EfficientAdapter ef;
	ArrayList<MallDetails> NEW_DATA;
	private GoogleAnalytics googleAnalytics;   	 
    private Tracker tracker; 

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate(savedInstanceState);

			mInflater = LayoutInflater.from(MallStoresByCategory.this);
			// Inflated with no parent; it is attached to content_frame only after the list
			// listener is set.
			view_store_list = (RelativeLayout) mInflater.inflate(R.layout.view_store_list, null);
			mallStoresByCategory = MallStoresByCategory.this;
			dialog = MyUtility.progressDialog(mallStoresByCategory, "Loading..");

			System.out.println("MallStoreByCategory ::");
			mallId = MyUtility.getSavedMallId(mallStoresByCategory);
			System.out.println("Mallid: " + mallId);

			mallName = MyUtility.getSavedMallName(mallStoresByCategory);
			
			mallInfo = MyUtility.getSavedMallInfo(mallStoresByCategory);
			mallPropertyId = MyUtility.getSavedPropertyId(mallStoresByCategory);
			
			System.out.println("mallPropertyId :: "+ mallPropertyId);	
			
            googleAnalytics = GoogleAnalytics.getInstance(this); 
	        

			Typeface fontProximaBold = Typeface.createFromAsset(getAssets(), "Proxima Nova Bold.ttf");
			SpannableStringBuilder SS = new SpannableStringBuilder(mallName);
			// The span runs from 0 to the name's length, covering the whole title; if no name was
			// saved, the length call throws and the catch below dismisses the dialog.
			SS.setSpan (new CustomTypefaceSpan("", fontProximaBold), 0, mallName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			super.setTitle(SS);
			ActionBar actionBar = getActionBar();
			actionBar.setSubtitle(getString(R.string.shopping));

			DATA = new ArrayList<ViewHolder>();

			container = (FrameLayout) findViewById(R.id.content_frame);			
			categoryList = (ListView) view_store_list.findViewById(R.id.category_list);
			categoryList.setOnItemClickListener(this);
			
			
			container.addView(view_store_list);
			// The dialog is shown before the thread starts, so the worker's dismiss cannot run
			// before it appears.
			dialog.show();
			new Thread(this).start();

		} catch(Exception e)
		{
			System.out.println("error: "+e.getMessage());
			dialog.dismiss();
		}

	}

	@Override
	public void run() {
		// Runs on the worker thread: the network call first, then parsing, which hands the view
		// work back through runOnUiThread.
		response = getPelrorenMallList();
		createList();

	}

	public String getPelrorenMallList() 
	{		
		// With mallId 12 this gives serverAddress followed by
		// "/12/tenant_categories/with_tenants_detail".
		String url = MyUtility.serverAddress + "/"	+ mallId + "/tenant_categories/with_tenants_detail" ;
		HTTPConnect hc = new HTTPConnect();
		return hc.openHttpConnection(url);	
	}

	public void createList() {

		try {
			// Expects an array whose entries each hold a tenant_category object with name, id and
			// tenants.
			JSONArray pelrorenListArray = new JSONArray(response);
			int length = pelrorenListArray.length();

			for (int i = 0; i < length; i++) {
				ViewHolder row = new ViewHolder();
				// A missing key throws JSONException, which ends the whole loop in the catch, so
				// no adapter is set and no list appears.
				JSONObject temp = pelrorenListArray.getJSONObject(i).getJSONObject("tenant_category");
				
				row.listTitle = temp.getString("name");
				row.id = temp.getString("id");
				DATA.add(row);
			}			

			// Views may be touched only on the UI thread, so dismissing and binding are posted
			// there.
			mallStoresByCategory.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();
					// The adapter holds the same DATA list that onItemClick indexes, so a row's
					// position maps straight to its category.
					EfficientAdapter ef = new EfficientAdapter(mallStoresByCategory, DATA);
					categoryList.setAdapter(ef);
					ef.notifyDataSetChanged();
					categoryList.setOnItemClickListener(mallStoresByCategory);
					ef.notifyDataSetInvalidated();
				}
			});


		} catch (Exception e) {
			dialog.dismiss();
			System.out.println(e.toString());			
		}

	}

	/**
	 * Draws one text row per category; getItem and getItemId both return the position, and rows
	 * are read from DATA.
	 */
	private class EfficientAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;
		ArrayList<MallStoresByCategory.ViewHolder> DATA;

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
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			MallStoresByCategory.ViewHolder temp = DATA.get(position);
			
			// A recycled row is reused; a new row is inflated only when none is offered.
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.single_text_list, null);

			} 
			title = (TextView) convertView.findViewById(R.id.category_name_text_view);
		    Typeface myTypeface = Typeface.createFromAsset(getAssets(), "Proxima Nova Bold.ttf");

			TextView title = (TextView) convertView.findViewById(R.id.category_name_text_view);
			title.setTypeface(myTypeface);
			title.setText(temp.listTitle);
			// The tag holds the row's ViewHolder, though onItemClick looks the row up in DATA by
			// position.
			convertView.setTag(temp);			 
			return convertView;
		}
	}

	/**
	 * Row record; createList fills listTitle and id for each category.
	 */
	class ViewHolder 
	{
		String listTitle,state_city,id;
	}


	@Override
	public void onStop() {
		// Dismissed here so the dialog does not outlive the visible screen.
		dialog.dismiss();
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		try
		{
			// arg2 is the tapped position, which indexes DATA in the order the adapter shows it.
			MallStoresByCategory.ViewHolder tempViewHolder = DATA.get(arg2);		  

			JSONArray pelrorenListArray = new JSONArray(response);		
			int length = pelrorenListArray.length();
			JSONArray tenantArray = null;		
			JSONObject temp; 
			for (int i = 0; i < length; i++) 
			{
				temp = pelrorenListArray.getJSONObject(i).getJSONObject("tenant_category");				
				// Ids are compared as integers, so "07" in one place matches "7" in the other.
				if(Integer.parseInt(tempViewHolder.id) == Integer.parseInt(temp.getString("id"))){
					tenantArray = temp.getJSONArray("tenants");
					break;
				}
			}	

			// If no category matches, the tap does nothing.
			if(tenantArray != null)
			{
				Intent i = new Intent(mallStoresByCategory,StoresInCategory.class);			
				// The tenants travel as JSON text in the "StoreArray" extra.
				i.putExtra("StoreArray", tenantArray.toString());
				i.putExtra("mallId", mallId);
				i.putExtra("mallName", mallName);
				i.putExtra("mallTrackingId", mallPropertyId);		  
				i.putExtra("CategoryName", tempViewHolder.listTitle);
				mallStoresByCategory.startActivity(i);
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	   @Override
	    public void onStart() 
	    {
	        super.onStart();             
	    } 
	   
	   @Override
		public void onResume() {
			super.onResume();

			// Each resume marks the first drawer entry as checked and refreshes the base class's
			// background for index 0.
			if (mDrawerList != null)
				mDrawerList.setItemChecked(0, true);		
			super.refreshBackgroundOfSelectedItem(0);
		}
}
