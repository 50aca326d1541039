/*
 * An activity for one chosen mall: it saves the mall id and name from the intent, sets up the
 * search and more-info buttons, and fills the MallStores list with the mall's tenant categories.
 * onCreate shows a progress dialog and starts the activity itself as a Runnable on a new thread.
 * run fetches the JSON and createList parses it and stores the raw response and the rows in
 * MallStores, then closes the dialog on the UI thread. On any failure it shows a network or
 * no-response alert whose Ok button finishes the activity.
 */
package com.pelroren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelroren.data.MallDetails;
import com.pelroren.data.MallStores;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CherryHillMall extends CustomMainScreen implements Runnable, View.OnClickListener {

	LayoutInflater inflater;
	CherryHillMall cherryHillMall;
	String mallInfo;

	String website_url;
	String response = "";
	ProgressDialog dialog;

	String mallName;
	int mallId;
	Button searchButton;
	Button moreInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		cherryHillMall = this;
		inflater = LayoutInflater.from(this);
		RelativeLayout container = (RelativeLayout) super.findViewById(R.id.container);
		ScrollView cherryHillMallLayout = (ScrollView) inflater.inflate(R.layout.cherry_hill_mall, null);
		container.addView(cherryHillMallLayout);
		container.setBackgroundDrawable(getResources().getDrawable(R.drawable.girls));
		dialog = MyUtility.progressDialog(this, "Loading..");
		// The "mallId" extra must be a numeric string; a missing or non-numeric value makes
		// parseInt throw here.
		mallId = Integer.parseInt(getIntent().getStringExtra("mallId"));
		// Saved so that later screens, such as the search started by onClick, read the same mall
		// id.
		MyUtility.saveMallId(CherryHillMall.this, mallId+"");
		
		mallInfo = MyUtility.getSavedMallInfo(cherryHillMall);
		mallName = getIntent().getStringExtra("mallName");
		MyUtility.saveMallName(CherryHillMall.this, mallName);
		super.setTitle(mallName);
		
		((TextView) findViewById(R.id.cherry_hill_mall_search_text)).setText(getResources().getString(R.string.search_text_first_part)+" "+mallName+" "+getResources().getString(R.string.search_text_second_part));
		
		((TextView) super.findViewById(R.id.shopping_label)).setVisibility(View.GONE);
		
		searchButton = (Button)findViewById(R.id.cherry_hill_mall_search_button);
		searchButton.setOnClickListener(this);		
		
		moreInfo = (Button)findViewById(R.id.cherry_hill_mall_more_info_button);
		moreInfo.setOnClickListener(this);
		
		website_url = getIntent().getStringExtra("website_url");

		// DATA refers to the list returned by MallStores, and createList appends rows to it before
		// storing it back.
		DATA = MallStores.getMallList();

		// The dialog is shown before the thread starts, so the dismissal posted by createList
		// always has a dialog to close.
		dialog.show();
		new Thread(this).start();
	}

	ArrayList<MallDetails> DATA;


	@Override
	public void run() {
		// Runs on the worker thread; the network call would fail with NetworkOnMainThreadException
		// on the UI thread in newer Android versions.
		response = getPelrorenMallList();
		createList();
	}

	public String getPelrorenMallList(){
		String url = MyUtility.serverAddress+"/"+mallId+"/tenant_categories/with_tenants_detail";
		HTTPConnect hc = new HTTPConnect();
		return hc.openHttpConnection(url);
	}

	public void createList(){
		try {
			/*Json Parsing*/
			JSONArray pelrorenListArray = new JSONArray(response);
			int length = pelrorenListArray.length();
			// The raw response is stored before the rows are parsed, so a bad row still leaves the
			// response saved while setMallList is skipped.
			MallStores.setMallListResponse(response);

			//Storing details
			for(int i=0;i < length; i++){
				MallDetails Row = new MallDetails();
				JSONObject temp = pelrorenListArray.getJSONObject(i).getJSONObject("tenant_category");	
				Row.setListTitle(temp.getString("name"));
				Row.setId(temp.getString("id"));

				DATA.add(Row);
			}
			MallStores.setMallList(DATA);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});


		} catch (Exception e) {
			// Any exception, including a null or non-JSON response, lands here; the network check
			// only decides which alert is shown.
			if(! MyUtility.isNetworkAvailable(cherryHillMall)){
				cherryHillMall.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						new AlertDialog.Builder(
								cherryHillMall).setTitle("No Network").
								setMessage("Please check your Internet.").    
								setPositiveButton("Ok",   
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										cherryHillMall.finish();
									}
								}).show();
					}
				});
			}else{
				cherryHillMall.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						new AlertDialog.Builder(
								cherryHillMall).setTitle("No Network").
								setTitle("No Response").
								setMessage("Unable to get response from server, please try again.").    
								setPositiveButton("Ok",   
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										cherryHillMall.finish();
									}
								}).show();
					}
				});
			}

			System.out.println(e.toString());
		}
	}

	// Fetching user Json array
	public void fetchUserJsonArray(JSONArray jsonArray) throws JSONException {
		MallDetails mallDetail;
		for (int i = 0; i < jsonArray.length(); i++) {
			mallDetail = new MallDetails();
			mallDetail.setStoreId(jsonArray.getJSONObject(i).getString("id"));

		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener and are told apart by view id.
		if(v.getId() == searchButton.getId()){
			Intent i = new Intent(this,ProductSearchScreen.class);
			i.putExtra("mallId", MyUtility.getSavedMallId(this));
			startActivity(i);
		}else if(v.getId() == moreInfo.getId()){
			Intent i = new Intent(this,MoreInfomation.class);
			i.putExtra("url", MyUtility.SERVER + "/product_search/mobileinfo?mobile=yes");
			startActivity(i);
		}

	}
}
