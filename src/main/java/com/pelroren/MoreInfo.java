/*
 * Loads a list of text items from the URL in the launching intent's "url" extra and shows each
 * item as a row in a ListView placed inside the inherited container. onCreate builds the screen,
 * shows a progress dialog and starts a worker thread that runs this object's run method. run
 * passes the URL to HTTPConnect.openHttpConnection off the UI thread, then posts back to the UI
 * thread to dismiss the dialog and either fill the list or show an alert whose button finishes the
 * activity. The dialog field is shared by both threads and is also dismissed in onDestroy if still
 * showing.
 */
package com.pelroren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import org.json.JSONArray;
import org.json.JSONException;

public class MoreInfo extends CustomMainScreen implements Runnable,
		View.OnClickListener {

	LayoutInflater inflater;
	/**
	 * Holds this activity so the anonymous Runnables and dialog listeners can reach it.
	 */
	MoreInfo moreInfo;
	/**
	 * Shown before the worker starts and dismissed by whichever UI-thread Runnable the worker
	 * posts.
	 */
	ProgressDialog dialog;
	ListView moreInfoListView;
	
	/**
	 * Stays null if the launching intent has no "url" extra.
	 */
	String url;

	@Override
	public void onCreate(Bundle eBundle) {

		super.onCreate(eBundle);
		super.setTitle(MyUtility.getSavedMallName(this));
		
		moreInfo = this;
		inflater = LayoutInflater.from(moreInfo);
		RelativeLayout container = (RelativeLayout) super
				.findViewById(R.id.container);

		// Inflated without a parent and then attached to the inherited container by hand.
		LinearLayout moreInfoLayout = (LinearLayout) inflater.inflate(
				R.layout.more_info, null);
		container.addView(moreInfoLayout);
		
		container.setBackgroundDrawable(getResources().getDrawable(R.drawable.girls));

		url = getIntent().getStringExtra("url");
		System.out.println("Url: " +url);
		
		moreInfoListView = (ListView) findViewById(R.id.more_info_listview);
		moreInfoListView.setBackgroundColor(Color.TRANSPARENT);
		
		TextView title = (TextView) super.findViewById(R.id.shopping_label);
		// The inherited shopping label is hidden so that the heading set below is the only title
		// on this screen.
		title.setVisibility(View.GONE);
		TextView heading = (TextView) findViewById(R.id.more_info_heading);
		heading.setText(getResources().getString(R.string.more_info_title_first_part) + " " + MyUtility.getSavedMallName(moreInfo) + " " + getResources().getString(R.string.more_info_title_second_part));

		backBtn.setVisibility(View.VISIBLE);
		// Clicks on the inherited back button go to onClick in this class.
		backBtn.setOnClickListener(this);
		dialog = new ProgressDialog(moreInfo);
		dialog.setMessage("Please wait...");
		dialog.show();
		
		// The thread starts only after the dialog is showing, so the dismiss posted from run
		// always has an open dialog to close.
		Thread thread = new Thread(this);
		thread.start();

	}

	@Override
	public void run() {
		
		try {
			
			HTTPConnect con = new HTTPConnect();
			// Blocking network call on the worker thread, so the UI is not frozen while it waits;
			// any exception thrown here is handled by the outer catch.
			final String response = con.openHttpConnection(url);
			moreInfo.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// If the activity is already finishing when the result arrives, nothing is
					// shown; onDestroy closes the dialog instead.
					if (moreInfo.isFinishing()) {
						return;
					}
					dialog.dismiss();
					System.out.println("Response: " +response);
					try {
						
						JSONArray array = new JSONArray(response);
						System.out.println("Lenght: " +array.length());
						// An empty array leaves the list without an adapter and shows no message.
						if (array.length() > 0) {
							
							String[] listItem = new String[array.length()];
							for (int i=0; i<array.length(); i++) {
								
								// Each element is turned into its text form; these strings become
								// the row texts in the same order.
								listItem[i] = array.getString(i);
							}
							
							ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(moreInfo, R.layout.more_info_row, R.id.more_info_row_textview, listItem);
							moreInfoListView.setAdapter(arrayAdapter);
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
						// The body was not a JSON array, so the alert offers only "Ok", which
						// closes the screen.
						new AlertDialog.Builder(moreInfo)
						.setTitle("No Response")
						.setMessage("Unable to get response from server. Please try again later.")
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {

										moreInfo.finish();
									}
								}).show();
					}
					
				}
			});
		} catch (Exception e) {
			
			e.printStackTrace();
			moreInfo.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					dialog.dismiss();
					// Network availability is checked only after the failure, to choose between
					// the "No Network" and "No Response" alerts.
					if (!MyUtility.isNetworkAvailable(moreInfo)) {
						
						new AlertDialog.Builder(moreInfo)
						.setTitle("No Network")
						.setMessage("Please check your Internet connection")
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {

										moreInfo.finish();
									}
								}).show();
					} else {

						new AlertDialog.Builder(moreInfo)
								.setTitle("No Response")
								.setMessage(
										"Unable to get response from server. Please try again later.")
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface arg0,
													int arg1) {
												moreInfo.finish();
											}
										}).show();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == backBtn.getId()) {
			
			moreInfo.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Closing a dialog that is still open here keeps it from staying attached to the window of
		// a destroyed activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
