/*
 * Shows the saved mall's stores as a searchable list with a category filter. On create, a worker
 * thread fetches every tenant and createList turns the JSON into rows kept in both DATA and
 * tempDATA. At the same time LongOperation fetches the categories with their tenants, fills the
 * spinner and keeps that array in filtered_response. Typing filters tempDATA by name. Picking a
 * category rebuilds both lists from that category's tenants, and "All Stores" reparses the cached
 * full response. Each row opens a detail screen, places a call or opens a map page.
 */
package com.pelroren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllStores extends NewCustomMainScreen implements Runnable,View.OnClickListener,AdapterView.OnItemSelectedListener {
	ListView allStoreList;
	LayoutInflater mInflater;
	ViewAllStores viewAllStores;
	ProgressDialog dialog;
	ImageView cancelBtn;
	EditText searchEditText;
	String categoryName;
	/**
	 * Rows of the current load or category as handed to the list adapter; the adapter wraps this
	 * list itself, so clearing it empties what is shown.
	 */
	public ArrayList<ViewHolder> DATA;
	/**
	 * Full row set of the current load or category; updateSearch always filters from this, so
	 * searches never narrow earlier results.
	 */
	public ArrayList<ViewHolder> tempDATA;
    RelativeLayout view_store_list; 
    FrameLayout container;
    String response="";
    int mallId;
    String mallName;
    /**
     * Raw JSON of the last full fetch, reparsed when "All Stores" is picked so no new request is
     * made.
     */
    private String all_store_response;
    private Spinner spinner;
    /**
     * Spinner entries: "All Stores" first, then one name per category, appended on the AsyncTask's
     * background thread.
     */
    List<String> filter_list;
    private TextView filter_text;
    /**
     * False until the first onItemSelected; that first callback only sets the flag, so the list is
     * not refiltered before the user chooses.
     */
    private boolean is_not_first_time;
    /**
     * Category array from LongOperation, searched by name in setFilteredData; stays null if that
     * fetch or parse failed.
     */
    private JSONArray filtered_response;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			mInflater = LayoutInflater.from(this);
			// Stays visible until createList or setFilteredData dismisses it after rows are bound.
			dialog = MyUtility.progressDialog(this,"Loading..");
			dialog.show();
	
			view_store_list = (RelativeLayout) mInflater.inflate(R.layout.view_all_store, null); 
			allStoreList=(ListView) view_store_list.findViewById(R.id.category_list);
			searchEditText=(EditText) view_store_list.findViewById(R.id.search_edit_text);
			searchEditText();
			cancelBtn=(ImageView) view_store_list.findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(this);
			searchEditText.setOnClickListener(this);
			mTitleTextView.setText("STORES");
			viewAllStores=this;
			// A saved id that is not a number throws here, and the catch below then skips all
			// remaining setup.
			mallId=Integer.parseInt(MyUtility.getSavedMallId(this));
			mallName=getIntent().getStringExtra("mallName");
			categoryName=getIntent().getStringExtra("categoryName");
			setTitle("Stores");			
			DATA = new ArrayList<ViewHolder>();
			tempDATA = new ArrayList<ViewHolder>();
			container = (FrameLayout) findViewById(R.id.content_frame);
			spinner = (Spinner) view_store_list.findViewById(R.id.filter_list);
			filter_text = (TextView)  view_store_list.findViewById(R.id.filter_text);
			filter_list =	new ArrayList<String>();
			
			// permitAll turns off StrictMode checks for the main thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			spinner.setOnItemSelectedListener(this);
			// The category fetch and the full store fetch run in parallel, and either may finish
			// first.
			new LongOperation().execute("");
			container.addView(view_store_list);
			 new Thread(this).start();

		} catch (Exception e) {
			System.out.println("Exception here :"+e.toString());
		}
		
	}
	

	public boolean onCreateOptionsMenu(Menu menu) {
	    return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Runs on a worker thread: fetch, cache for "All Stores", then parse; createList posts its own
	 * UI changes.
	 */
	public void run() {
		response=getPelrorenMallList();
		all_store_response=response;
		createList(response);
	}

   
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_refresh: 
        	// Clearing the text fires the watcher, which resets the search before the full list is
        	// fetched again.
        	searchEditText.setText("");
        	dialog.show();
			new Thread(this).start();
			return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

	public String getPelrorenMallList() {
		
		  // With mallId 7 this gives serverAddress + "/7/tenant_categories/all_tenants_detail".
		  String url = MyUtility.serverAddress+"/"+mallId+"/tenant_categories/all_tenants_detail";
		  Log.e("url stores",url);
		  HTTPConnect hc=new HTTPConnect();
		  return hc.openHttpConnection(url);
		 
	}

	
	/**
	 * Empty filter text marks the open state. A click then closes the spinner and shows its
	 * selection; otherwise it opens the dropdown and blanks the text. Any exception, such as the
	 * right drawable not being a BitmapDrawable or there being no selected item, silently leaves
	 * the state unchanged.
	 */
	public void onFilterClick(View v) {
		try {
			Drawable[] t = filter_text.getCompoundDrawables();
			Drawable drawable2 = t[2];
			Bitmap bit_map1 = ((BitmapDrawable) t[2]).getBitmap();
			Bitmap bit_map2 = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.arrowdown)).getBitmap();
			
			if (filter_list != null && (filter_list == null || !filter_list.isEmpty())) {
				if (filter_text.getText().toString().equals("")) {
					filter_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.arrowdown, 0);
					spinner.setVisibility(View.GONE);
					filter_text.setText(spinner.getSelectedItem().toString());
				} else {
					filter_text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.arrowabove, 0);
					spinner.setVisibility(View.VISIBLE);
					spinner.performClick();
					filter_text.setText("");
				}
			}
		}catch (Exception e) {
		}
	}
	
	/**
	 * Each array element must wrap a "tenant" object. An element missing name, id or telephone is
	 * skipped alone, while an unparseable response only dismisses the dialog and keeps the old
	 * list. StoreDescription keeps the whole tenant JSON for the detail and map actions.
	 */
	public void createList(String resposne) {
		
		try {
		Log.d("its checker for response ", " "+resposne);
		JSONArray pelrorenListArray = new JSONArray(resposne);
		final ArrayList<ViewHolder> rows = new ArrayList<ViewHolder>();
		int length = pelrorenListArray.length();
		for (int i = 0; i < length; i++) {

			try {
				ViewHolder row = new ViewHolder();
				JSONObject temp = pelrorenListArray.getJSONObject(i)
						.getJSONObject("tenant");
				
				row.listTitle = temp.getString("name");
				row.id = temp.getString("id");
				row.telephone_number = temp.getString("telephone");
				row.StoreDescription = temp.toString();
				rows.add(row);
			} catch (JSONException e) {
				System.out.println("JSONException  ::" + e.toString());
			}
		}
		// Rows are built in a local list, so the shared lists change only here, on the UI thread.
		viewAllStores.runOnUiThread(new Runnable() {

			public void run() {
				DATA.clear();
				tempDATA.clear();
				DATA.addAll(rows);
				tempDATA.addAll(rows);
				dialog.dismiss();
				// A fresh adapter over DATA itself replaces the old one, so list position resets
				// to the top.
				EfficientAdapter ef = new EfficientAdapter(viewAllStores, DATA);
				allStoreList.setAdapter(ef);
				ef.notifyDataSetChanged();
				ef.notifyDataSetInvalidated();
			}
		});
		} catch (Exception e1) {
			dialog.dismiss();
		
		}
	}

	public void onStop() 
    {
		 // Dismissed so the dialog does not stay up once the activity is no longer visible.
		 dialog.dismiss();
		super.onStop();
    }

	
	public void searchEditText() {
		

		// Limits input to 150 characters; every change passes the whole current text to
		// updateSearch.
		searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			String CurrentWord;

			public void afterTextChanged(Editable s)
			{
				return;
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				CurrentWord=s.toString();
			}
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				viewAllStores.updateSearch(s.toString());
				
			}
		});
	
	  
	        
	}
	/**
	 * Plain record for one store row, not an Android view holder.
	 */
	class ViewHolder {

        String listTitle;
        String id;
        String StoreDescription;
        String suite_id;
        String telephone_number;
        
    }

	public void onClick(View v) {
		// Clicking the cancel button or the search box clears the text, and the watcher then
		// restores the full list. Only the cancel button also hides the keyboard.
		searchEditText.setText("");
		if (cancelBtn.getId() == v.getId()) {
			updateSearch("");
			InputMethodManager imm = (InputMethodManager) getSystemService(
			        Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(cancelBtn.getWindowToken(), 0);
		}
	}

	/**
	 * Case-insensitive substring match on the name against tempDATA. For example, "Sh" becomes
	 * "sh" and keeps "Shoe Hub" and "Fresh Bakery". Matches go into a new list bound to a fresh
	 * adapter, and an empty word rebinds tempDATA.
	 */
	public void updateSearch(String word1) {
		String word = word1.toLowerCase();
		if (word.equals("")){
			EfficientAdapter ef = new EfficientAdapter(viewAllStores, tempDATA);
			allStoreList.setAdapter(ef);
			ef.notifyDataSetChanged();
			ef.notifyDataSetInvalidated();
		}else {
			
			ArrayList<ViewHolder> temp = new ArrayList<ViewHolder>();
			for (int i = 0; i < tempDATA.size(); i++) {
				
				   ViewHolder tempViewHolder = tempDATA.get(i);

			    if (tempViewHolder.listTitle.toLowerCase().contains(word) || tempViewHolder.listTitle.toLowerCase().endsWith(word) || tempViewHolder.listTitle.toLowerCase().startsWith(word)) { 
			    			temp.add(tempViewHolder);
			    }
			}
			
			DATA.clear();
			EfficientAdapter ef = new EfficientAdapter(viewAllStores, temp);
			allStoreList.setAdapter(ef);
			ef.notifyDataSetChanged();
			ef.notifyDataSetInvalidated();
		}
	}

	/**
	 * Binds rows from the list passed in; getItem returns the position, not the row.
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

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder temp = DATA.get(position);
			// Recycled rows are reused, and their listeners are set again below so they capture
			// the row now at this position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.dining_list_item, null);

			}
			TextView txt = (TextView) convertView
					.findViewById(R.id.category_name_text_view);
			ImageView image_call=(ImageView)convertView.findViewById(R.id.call_btn);
			ImageView image_locate=(ImageView)convertView.findViewById(R.id.locate_btn);
			Log.d("checking for list ", position+" "+DATA.get(position));
			txt.setText(temp.listTitle);
			txt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The store's own name goes out under the key "mallName", and the full tenant
					// JSON under "StoreDescription".
					Intent intent = new Intent(viewAllStores, StoreDetail.class);
					intent.putExtra("StoreDescription", temp.StoreDescription);
					intent.putExtra("mallId",MyUtility.getSavedMallId(viewAllStores));
					intent.putExtra("mallName",temp.listTitle);
					intent.putExtra("CategoryName",categoryName);
					viewAllStores.startActivity(intent);
				}
			});
			
			
			
			image_call.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
							// ACTION_CALL dials at once and needs the call permission; any failure
							// is printed and nothing happens.
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+temp.telephone_number));
							startActivity(intent);
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				});
				
				
			image_locate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					try {
						
						// Needs a "suite" object with an "id" in the stored JSON. With mallId 7
						// and suite id 12, the URL ends "/7/areas/getarea?suit_id=12&via=android".
						// If the suite is missing, the exception is printed and no screen opens.
						JSONObject obj = new JSONObject(temp.StoreDescription);
						String url = MyUtility.serverAddress + "/" + mallId + "/areas/getarea?suit_id="+ obj.getJSONObject("suite").getString("id")+"&via=android";
						Log.e("map url",url);
						Intent i=new Intent(ViewAllStores.this,CustomWebView.class);
						i.putExtra("mallTrackingId",MyUtility.getSavedMallId(viewAllStores));
						i.putExtra("url",url);
						startActivity(i);
						
					} catch (Exception e) {
						System.out.println(e.toString());
					}
				}
			});
			
			
			return convertView;
		}

		
	}

	
	public void onResume() {
		super.onResume();

	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		
		String item = parent.getItemAtPosition(position).toString();
		Log.d("onItemSelected click", item+" "+position);
		// After the first callback, each pick collapses the spinner, shows the chosen name and
		// refilters.
		if(is_not_first_time)
		{
		filter_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrowdown, 0);
		spinner.setVisibility(View.GONE);
		filter_text.setText(spinner.getSelectedItem().toString());
		setFilteredData(item);
		}
		 is_not_first_time=true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Log.d("onNothingSelected click"," yes not item selected");
	}

	/**
	 * "All Stores" reparses the cached response; any other name is looked up in filtered_response.
	 * No match leaves the list unchanged, and a null array throws into the empty catch. Here
	 * tenants sit directly in the category's "tenants" array, not under a "tenant" key.
	 */
	public void setFilteredData(String selected) {
		
		 if(selected.equals("All Stores"))
		 {
			DATA.clear();
			tempDATA.clear();
			createList(all_store_response);
		 }else
		 {
				try {
		  			 
		  			 int size=filtered_response.length();
		  			 Log.d("checking for the tenats array", " "+filtered_response.toString());
		  			 for(int i=0;i<size;i++ )
		  			 {
		  				JSONObject obj = filtered_response.getJSONObject(i).getJSONObject("tenant_category");
		  				String tanet_name=obj.getString("name");
		  				if(selected.equals(tanet_name))
		  				{
		  					JSONArray tanets= obj.getJSONArray("tenants");
		  					response=tanets.toString();
		  					
		  					
		  					JSONArray pelrorenListArray = tanets;
		  					int length = pelrorenListArray.length();
		  					// Each matching category clears and refills both lists, so with
		  					// duplicate names the last match is what remains.
		  					DATA.clear();
		  					tempDATA.clear();
		  					for (int j = 0; j < length; j++) {

		  						try {
		  							ViewHolder row = new ViewHolder();
		  							row.listTitle = pelrorenListArray.getJSONObject(j).getString("name");
		  							row.id = pelrorenListArray.getJSONObject(j).getString("id");
		  							row.telephone_number = pelrorenListArray.getJSONObject(j).getString("telephone");
		  							row.StoreDescription = pelrorenListArray.getJSONObject(j).toString();
		  							DATA.add(row);
		  							tempDATA.add(row);
		  						} catch (JSONException e) {
		  							System.out.println("JSONException  ::" + e.toString());
		  						}
		  					}
		  					// Called from the UI thread by onItemSelected, so this runs
		  					// immediately rather than being queued.
		  					viewAllStores.runOnUiThread(new Runnable() {

		  						public void run() {
		  							dialog.dismiss();
		  							EfficientAdapter ef = new EfficientAdapter(viewAllStores, DATA);
		  							allStoreList.setAdapter(ef);
		  							ef.notifyDataSetChanged();
		  							ef.notifyDataSetInvalidated();
		  						}
		  					});
		  					
		  				}
		  			 }
		  			 
		  		 }catch (Exception e) {
		  		 }
				 
			 
		 }
		
		 
	}

	
	/**
	 * Fetches categories with tenants in the background and builds the spinner adapter in
	 * onPostExecute on the UI thread.
	 */
	private class LongOperation  extends AsyncTask<String, Void, String> {
	
	    @Override
	    protected String doInBackground(String... params) {
	        String url = MyUtility.serverAddress+"/"+mallId+"/tenant_categories/with_tenants_detail";
			  HTTPConnect hc=new HTTPConnect();
			  String response=hc.openHttpConnection(url);
			  filter_list.add("All Stores");
			  try {
				  // Assigned before the loop, so a later element without "tenant_category" or
				  // "name" still leaves the array set. In that case the spinner lists only the
				  // names read so far.
				  filtered_response = new JSONArray(response);
				  JSONArray array_categories= new JSONArray(response);
				  int size = array_categories.length();
				  for(int i=0;i<size;i++ )
				  {
					  JSONObject obj =array_categories.getJSONObject(i).getJSONObject("tenant_category");
					  filter_list.add(obj.getString("name"));
				  }
				  
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
			  
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ViewAllStores.this,
		                R.layout.spinner_list_item, R.id.filter_text,filter_list);
			spinner.setAdapter(dataAdapter);
			spinner.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
					}

					if (event.getAction() == MotionEvent.ACTION_UP) {

					}
					// Returning false lets the spinner handle every touch as usual.
					return false;
				}
			});

	    }

	    @Override
	    protected void onPreExecute() {}
	    
	}
	
	
}
