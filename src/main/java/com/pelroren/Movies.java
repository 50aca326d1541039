/*
 * Lists the movies for the saved mall. onCreate adds the layout to the content frame, shows a
 * progress dialog and starts a thread that runs this object's run method. run builds the movies
 * URL from the saved mall id, fetches it with HTTPConnect and calls prepareData on that worker
 * thread. prepareData parses each array element into a ViewHolder with the title, rating and
 * comma-joined times, then posts the adapter setup, or a toast on failure, to the UI thread. The
 * raw response is kept so that onItemClick can parse it again and pass the tapped element to
 * MovieDetail.
 */
package com.pelroren;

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
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;
import com.velvalia.CustomTextView;
import com.velvalia.CustomTextViewRegular;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Movies extends NewCustomMainScreen implements Runnable,
		AdapterView.OnItemClickListener, View.OnClickListener {

	RelativeLayout moviesLayout;
	LayoutInflater mInflater;
	FrameLayout container;
	Movies.EfficientAdapter ef;
	ProgressDialog dialog;
	private GoogleAnalytics googleAnalytics;
	private Tracker tracker;
	ListView moviesList;
	/**
	 * Written on the worker thread by prepareData; the adapter reads it only after the UI-thread
	 * Runnable is posted.
	 */
	public ArrayList<ViewHolder> DATA;
	String mallId;
	String mallName;
	Movies movies;
	/**
	 * The raw body from run; prepareData and onItemClick both parse it.
	 */
	String response = "";
	String mallPropertyId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);
			
			mInflater = LayoutInflater.from(this);

			movies = Movies.this;
			dialog = MyUtility.progressDialog(this, "Loading..");
			DATA = new ArrayList<ViewHolder>();
			moviesLayout = (RelativeLayout) mInflater.inflate(R.layout.movies,
					null);
			container = (FrameLayout) findViewById(R.id.content_frame);
			container.addView(moviesLayout);

			moviesList = (ListView) moviesLayout.findViewById(R.id.movies_list);
			mallId = MyUtility.getSavedMallId(this);
			mallName = MyUtility.getSavedMallName(this);
			mallPropertyId = MyUtility.getSavedPropertyId(movies);
			System.out.println("mallPropertyId :: " +mallPropertyId);
			mTitleTextView.setText("MOVIE LISTING");
			googleAnalytics = GoogleAnalytics.getInstance(this);

			setTitle(MyUtility.getSavedMallName(this));
			getActionBar().setSubtitle("Movie Listing");

			dialog.show();
			Thread thread = new Thread(this);
			thread.start();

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
		// For a mall id "12", the URL is serverAddress followed by "/12/movies".
		String url = MyUtility.serverAddress + "/" + mallId + "/movies";
		HTTPConnect hc = new HTTPConnect();
		response = hc.openHttpConnection(url);
		prepareData();
	}

	/**
	 * One movie's parsed fields. timing collects each time followed by a comma, and timingStr is
	 * the same text without the last comma.
	 */
	class ViewHolder {
		String id;
		String listTitle;
		String rating;
		String timingStr;
		StringBuffer timing = new StringBuffer();
	}

	public void prepareData() {

		// A null response skips parsing, so only a toast is shown and the list gets no adapter.
		if (response != null) {

			try {

				JSONArray tempArray = new JSONArray(response);
				// Each element is expected to look like
				// {"movie":{"movie":{"title","rating"}},"timing":[{"movie_schedule_time":{"scheduled_time":...}}]};
				// one ViewHolder is added per element, in order.
				for (int i = 0; i < tempArray.length(); i++) {

					JSONObject moviesObject = tempArray.getJSONObject(i)
							.getJSONObject("movie");
					JSONArray timingArray = tempArray.getJSONObject(i)
							.getJSONArray("timing");

					ViewHolder tempViewHolder = new ViewHolder();

					tempViewHolder.listTitle = moviesObject.getJSONObject(
							"movie").getString("title");
					tempViewHolder.rating = moviesObject.getJSONObject("movie")
							.getString("rating");

					int scheduleLength = timingArray.length();
					for (int j = 0; j < scheduleLength; j++) {

						tempViewHolder.timing.append(timingArray
								.getJSONObject(j)
								.getJSONObject("movie_schedule_time")
								.getString("scheduled_time"));
						tempViewHolder.timing.append(",");

					}

					tempViewHolder.timingStr = tempViewHolder.timing
							.toString();
					// strip the trailing separator, if any times were added
					int lastComma = tempViewHolder.timingStr.lastIndexOf(",");
					// For times "10:00" and "13:30", timing is "10:00,13:30," and timingStr
					// becomes "10:00,13:30". With no times, the text is "" and lastIndexOf returns
					// -1, so nothing is cut.
					if (lastComma >= 0) {
						tempViewHolder.timingStr = tempViewHolder.timingStr
								.substring(0, lastComma);
					}

					DATA.add(tempViewHolder);
				}

				movies.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// The dialog is closed on the UI thread because the worker thread must not
						// touch views.
						dialog.dismiss();
						ef = new EfficientAdapter(movies, DATA);
						moviesList.setAdapter(ef);
						ef.notifyDataSetChanged();
						moviesList.setOnItemClickListener(movies);
						ef.notifyDataSetInvalidated();

					}
				});

			} catch (JSONException e) {

				// Movies parsed before the failure remain in DATA and are shown with a notice.
				e.printStackTrace();
				movies.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						dialog.dismiss();
						// The adapter is built over the same DATA list, so rows parsed before the
						// failure still appear.
						ef = new EfficientAdapter(movies, DATA);
						moviesList.setAdapter(ef);
						moviesList.setOnItemClickListener(movies);
						Toast.makeText(movies, "Unable to load movies",
								Toast.LENGTH_SHORT).show();

					}
				});
			}

		} else {
			movies.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					dialog.dismiss();
					Toast.makeText(movies, "Unable to load movies",
							Toast.LENGTH_SHORT).show();

				}
			});
		}

	}

	private class EfficientAdapter extends BaseAdapter {

		ArrayList<ViewHolder> DATA;
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context,
				ArrayList<ViewHolder> moviesList2) {

			mInflater = LayoutInflater.from(context);
			DATA = moviesList2;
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

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder temp = DATA.get(position);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.movie_list_row, null);
			}
			String dummyStr = temp.timing.toString();

			CustomTextViewRegular ActionType = (CustomTextViewRegular) convertView
					.findViewById(R.id.event_name_text_view);

			// Shows the title with the rating in brackets, for example "Title(PG)".
			ActionType.setText(temp.listTitle + "(" + temp.rating + ")");

			CustomTextView timing = (CustomTextView) convertView
					.findViewById(R.id.timing_text);

			timing.setText(temp.timingStr);
			convertView.setTag(temp);

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		try {

			// The response is parsed again so the tapped row's original JSON can be passed on. The
			// row position equals the array index because prepareData adds one row per element, in
			// array order.
			JSONArray tempArray = new JSONArray(response);
			Intent i = new Intent(movies, MovieDetail.class);
			i.putExtra("ActiveTab", 4);
			// MovieDetail parses this single element's JSON text in its createList.
			i.putExtra("MovieDescription", tempArray.getJSONObject(arg2)
					.toString());
			i.putExtra("mallId", mallId);
			startActivity(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onStart() {
		super.onStart();

		System.out.println("Mall Name:: " + mallName);
	}
}
