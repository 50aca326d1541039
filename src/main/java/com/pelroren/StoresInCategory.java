/*
 * Shows the stores of one shopping category as a tappable list and opens a detail screen for the
 * store picked. onCreate reads the mall name, category name and the store JSON array from the
 * launching intent, loads the saved mall and property ids, inflates the list layout into the
 * content frame and passes the JSON text to createList. createList turns each array element into a
 * ViewHolder holding name and id, appends it to DATA and binds DATA through EfficientAdapter.
 * onItemClick parses the same response string again to find the element whose id matches the
 * tapped row, and sends that element on in an intent.
 */
package com.pelroren;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.pelroren.util.MyUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoresInCategory extends NewCustomMainScreen implements  AdapterView.OnItemClickListener, android.view.View.OnClickListener{
	LayoutInflater mInflater;
	RelativeLayout simpleListLayout;
	/**
	 * Rows are added in JSON array order, so a list position is also a DATA index, which
	 * onItemClick relies on.
	 */
	public ArrayList<ViewHolder> DATA;
	StoresInCategory storesInCategory;
	FrameLayout container;
	/**
	 * Raw JSON text from the StoreArray extra, kept because onItemClick parses it again to get the
	 * tapped store's full object.
	 */
	String response ="";
	ProgressDialog dialog;
	int categoryId;
	String categoryName;
	String mallName;
	ListView storesInCategoryList;
	String mallId;
	String mallPropertyId;
	private GoogleAnalytics googleAnalytics;
	private Tracker tracker; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception here is only printed, so a failure partway leaves the screen partly built
		// with no list.
		try{
			super.onCreate(savedInstanceState);
			
			mInflater = LayoutInflater.from(this);
			simpleListLayout = (RelativeLayout)mInflater.inflate(R.layout.simple_list_layout, null);
			
			storesInCategory = this;
			System.out.println("StoreInCategory ::");
			mallName = getIntent().getStringExtra("mallName");
			mallId = MyUtility.getSavedMallId(storesInCategory);
			System.out.println("mallId ::"+mallId);
			mallPropertyId = MyUtility.getSavedPropertyId(storesInCategory);
			System.out.println("Mall Tracking Id:: "+mallPropertyId);
			response = getIntent().getStringExtra("StoreArray");
			categoryName = getIntent().getStringExtra("CategoryName");
			
			googleAnalytics = GoogleAnalytics.getInstance(this);
			// The tracker is keyed on the property id read from saved settings just above, so that
			// read must come first.
			tracker = googleAnalytics.newTracker(mallPropertyId);
			
			super.setTitle(mallName);
			final ActionBar actionBar = getActionBar();
			actionBar.setSubtitle("Shopping-"+categoryName);
			
			// DATA must exist before createList appends to it, or the first add throws and is
			// swallowed.
			DATA = new ArrayList<ViewHolder>();
			
			container = (FrameLayout)findViewById(R.id.content_frame);
			storesInCategoryList = (ListView)simpleListLayout.findViewById(R.id.category_list);
			storesInCategoryList.setOnItemClickListener(this);
			container.addView(simpleListLayout);
			
			
			System.out.println("Category Tenant------"+response);
			createList(response);
		}
		catch(Exception e){
			System.out.println("Exception here :"+e.toString());
		}	
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	  
	    
	    /**
	     * Each element needs "name" and "id"; a missing key throws, ending the loop and skipping
	     * the adapter binding, so the list stays empty. For example, [{"id":"7","name":"Cafe"}]
	     * yields one row titled Cafe with id 7.
	     */
	    public void createList(String response){
	    	try{
	    		JSONArray tenantArray = new JSONArray(response);
	    		int length = tenantArray.length();
	    		for(int i=0;i<length;i++){
	    			ViewHolder row = new ViewHolder();
	    			JSONObject temp = tenantArray.getJSONObject(i);
	    			row.listTitle = temp.getString("name");
	    			row.id = temp.getString("id");
	    			DATA.add(row);
	    		}
	    		
	    		// Called from onCreate, which already runs on the UI thread, so the runnable
	    		// executes at once.
	    		storesInCategory.runOnUiThread(new Runnable() {
					
					public void run() {
						EfficientAdapter ef = new EfficientAdapter(storesInCategory, DATA);
			    		storesInCategoryList.setAdapter(ef);
			    		ef.notifyDataSetChanged();
			    		storesInCategoryList.setOnItemClickListener(storesInCategory);
			    		ef.notifyDataSetInvalidated();
					}
				});
	    	}
	    	catch(Exception e){
	    		System.out.println(e.toString());
	    	}
	    }
	
	class ViewHolder {
	    String listTitle;
	    String state_city;
	    String id;
	}
	
	/**
	 * Holds the same list object as the activity's DATA, so getCount reflects rows appended to it.
	 */
	private class EfficientAdapter extends BaseAdapter {
	    private LayoutInflater mInflater;
	    ArrayList<ViewHolder> DATA;
	    public EfficientAdapter(Context context, ArrayList<ViewHolder> DATA) {
	        mInflater = LayoutInflater.from(context);
	        this.DATA = DATA;
	    }

	    public int getCount() {
	        return DATA.size();
	    }

	    /**
	     * Returns the position, not the row; onItemClick reads the row from DATA instead.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }
	   
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder temp = DATA.get(position);
	        // A recycled row view is reused, and a new one is inflated only when none is supplied.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.single_text_list, null);
	        }
	        ((TextView) convertView.findViewById(R.id.category_name_text_view)).setText(temp.listTitle);
	        // The row record is attached as the view's tag.
	        convertView.setTag(temp);
	        return convertView;
	    }
	    
	}

	
	@Override
	public void onStop() {
		super.onStop();
	}

	
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try{
			// arg2 is the tapped position, used directly as the DATA index.
			ViewHolder tempDATA = DATA.get(arg2);
			JSONArray tenantArray = new JSONArray(response);
			int length = tenantArray.length();
			JSONObject temp=null;
			for(int i =0;i<length;i++){
				temp = tenantArray.getJSONObject(i);
				// Ids are compared as integers, so "07" matches "7"; a non-numeric id throws
				// NumberFormatException, which is caught below, and no screen opens. The loop does
				// not stop on a match, so every element with that id starts its own detail screen.
				if(Integer.parseInt(tempDATA.id) == Integer.parseInt(temp.getString("id"))){
					Intent intent = new Intent(storesInCategory, StoreDetail.class);
					intent.putExtra("StoreDescription", temp.toString());
					intent.putExtra("mallId", mallId);
					intent.putExtra("mallName", mallName);
					intent.putExtra("mallTrackingId",mallPropertyId);
					intent.putExtra("CategoryName", categoryName);
					storesInCategory.startActivity(intent);
				}
			}
			
		}
		catch(Exception e){
			System.out.println(e.toString());
		}
		
	}
	

	
	public void onClick(View arg0) {
		
	}


}
