/*
 * Shows the saved mall's job list. onCreate puts the list layout into the shared content frame,
 * shows a progress dialog and starts this activity as a worker thread. run fetches the jobs JSON,
 * and prepareData parses it into DATA on that worker. prepareData then switches to the UI thread
 * to close the dialog and attach the adapter and click listener. DATA is filled before that switch
 * and is only read by the UI after it.
 */
package com.pelroren;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the saved mall's job openings, fetched from serverAddress/<mallId>/jobs on a worker thread.
 * Tapping a row opens JobDetails with that job's JSON in the "JobDescription" extra.
 */
public class JobsOpening extends NewCustomMainScreen implements Runnable, AdapterView.OnItemClickListener {

	LayoutInflater mInflater;
	RelativeLayout jobsLayout;
	ListView jobsList;
	FrameLayout container;
	ProgressDialog dialog;
	/**
	 * Holds this activity so the anonymous Runnables can use it as Context and as the click
	 * listener.
	 */
	JobsOpening jobsOpening;
	String mallId;
	/**
	 * Written by run on the worker thread and parsed by prepareData on that same thread.
	 */
	String response = "";
	public ArrayList<ViewHolder> DATA;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception in setup is only printed; if it happens before the thread starts, nothing
		// is loaded and the list stays empty.
		try {
			super.onCreate(savedInstanceState);
			mInflater = LayoutInflater.from(this);
			jobsOpening = this;
			dialog = MyUtility.progressDialog(this, "Loading..");
			DATA = new ArrayList<ViewHolder>();
			jobsLayout = (RelativeLayout) mInflater.inflate(R.layout.simple_list_layout, null);
			container = (FrameLayout) findViewById(R.id.content_frame);
			container.addView(jobsLayout);
			jobsList = (ListView) jobsLayout.findViewById(R.id.category_list);

			mallId = MyUtility.getSavedMallId(this);
			mTitleTextView.setText("JOB OPENINGS");
			setTitle(MyUtility.getSavedMallName(this));
			getActionBar().setSubtitle("Job Openings");
			dialog.show();
			// Keeps the network call off the UI thread; the dialog shown above is closed only by
			// prepareData's UI callbacks or by onStop.
			new Thread(this).start();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	@Override
	public void run() {
		// For example, with mallId 17 this requests serverAddress + "/17/jobs".
		String url = MyUtility.serverAddress + "/" + mallId + "/jobs";
		HTTPConnect hc = new HTTPConnect();
		response = hc.openHttpConnection(url);
		prepareData();
	}

	/**
	 * Expects a JSON array of {"job":{title, tenant_name, description, contact}}. Rows keep the
	 * array order, so a list position is also an index into the response.
	 */
	public void prepareData() {
		try {
			JSONArray tempArray = new JSONArray(response);
			for (int i = 0; i < tempArray.length(); i++) {
				JSONObject temp = tempArray.getJSONObject(i).getJSONObject("job");
				ViewHolder tempViewHolder = new ViewHolder();
				tempViewHolder.listTitle = temp.getString("title") + " - " + temp.getString("tenant_name");
				// The whole job object, not just the title, travels to JobDetails as this string.
				tempViewHolder.JobDescription = temp.toString();
				DATA.add(tempViewHolder);
			}
			// Views may only be touched on the UI thread; the ArrayAdapter labels each row with
			// ViewHolder.toString.
			jobsOpening.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();
					jobsList.setAdapter(new ArrayAdapter<ViewHolder>(jobsOpening, R.layout.single_text_list,
							R.id.category_name_text_view, DATA));
					jobsList.setOnItemClickListener(jobsOpening);
				}
			});
		} catch (Exception e) {
			// On bad JSON or a missing "job", "title" or "tenant_name", the dialog still closes,
			// but no adapter is set and the list stays empty.
			jobsOpening.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();
				}
			});
			System.out.println(e.toString());
		}
	}

	class ViewHolder {
		String listTitle;
		String JobDescription;

		@Override
		public String toString() {
			return listTitle;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(jobsOpening, JobDetails.class);
		i.putExtra("JobDescription", DATA.get(position).JobDescription);
		startActivity(i);
	}

	@Override
	public void onStop() {
		// Closes the dialog if the user leaves while loading, so it does not outlive the screen.
		dialog.dismiss();
		super.onStop();
	}
}
