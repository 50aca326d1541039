/*
 * Shows the details of one movie taken from a JSON string in the "MovieDescription" intent extra:
 * title, genre with rating, a poster loaded through Universal Image Loader, an HTML description,
 * and a list of show times. onCreate inflates the layout, sizes the poster from the screen size
 * and configures the image loader, then adds the layout to the content frame and calls createList.
 * createList parses the JSON, fills DATA with the schedule times and binds them to the ListView
 * through EfficientAdapter, then sets the remaining views. An exception at any step is printed,
 * and the steps after it are skipped.
 */
package com.pelroren;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelroren.util.MyUtility;
import com.velvalia.CustomTextViewRegular;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieDetail extends NewCustomMainScreen {

	/**
	 * Static, so every instance shares it; each onCreate assigns it again.
	 */
	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;
	MovieDetail movieDetail;
	RelativeLayout movieDetailLayout;
	LayoutInflater mInflater;
	FrameLayout container;
	ProgressDialog dialog;
	ImageView poster_image;
	private GoogleAnalytics googleAnalytics;
	private Tracker tracker;
	/**
	 * The show-time strings, filled by createList; EfficientAdapter reads this same list object.
	 */
	public ArrayList<String> DATA;
	ListView timingList;
	String mallId;
	String mallName;
	EfficientAdapter ef;
	String response = "";
	String movieTitle;
	String mallPropertyId;

	int width;
	int height;
	/**
	 * Stays 0 until a row reports a nonzero height, so getView keeps reading the height until
	 * then.
	 */
	int heightOfOneItemInListOfTiming = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			
			mInflater = LayoutInflater.from(this);
			movieDetailLayout = (RelativeLayout) mInflater.inflate(
					R.layout.movie_detail, null);
			movieDetail = MovieDetail.this;
			timingList = (ListView) movieDetailLayout
					.findViewById(R.id.time_list);
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;

			poster_image = (ImageView) movieDetailLayout
					.findViewById(R.id.img_poster);
			// The poster is a third of the screen width and a quarter of its height; on a
			// 1080x1920 screen it is 360x480 pixels.
			poster_image.getLayoutParams().width = width / 3;
			poster_image.getLayoutParams().height = height / 4;

			DATA = new ArrayList<String>();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext()).build();
			ImageLoader.getInstance().init(config);

			imageLoader = ImageLoader.getInstance();

			// The app icon is shown while the image loads, transparent is shown for an empty URI
			// or a failed load, and fetched images are cached on disk.
			options = new DisplayImageOptions.Builder().showImageOnLoading(
					R.drawable.app_icon)
					.showImageForEmptyUri(android.R.color.transparent)
					.showImageOnFail(android.R.color.transparent)
					.resetViewBeforeLoading(true).cacheOnDisk(true).build();

			mallId = MyUtility.getSavedMallId(this);
			Log.v("MallId", mallId);
			mallPropertyId = MyUtility.getSavedPropertyId(movieDetail);
			System.out.println("mallPropertyId:: " + mallPropertyId);

			googleAnalytics = GoogleAnalytics.getInstance(this);

			response = getIntent().getStringExtra("MovieDescription");
			// Log.v does not accept a null message, so a missing extra throws here; the outer
			// catch then skips the rest of onCreate, including createList.
			Log.v("Response is", response);
			super.setTitle("Movie Details");
			mTitleTextView.setText("MOVIE LISTING");
			 // The layout is attached before createList fills it; if an exception is thrown before
			 // this line, the frame stays empty.
			 container = (FrameLayout) findViewById(R.id.content_frame);
				container.addView(movieDetailLayout);
			createList(response);

		} catch (Exception e) {

			System.out
					.println("Exception here :" + e.toString());
		}
	}

	/**
	 * Adapts the list of show-time strings to rows; getItem and getItemId both return the position
	 * rather than the string.
	 */
	private class EfficientAdapter extends BaseAdapter {

		ArrayList<String> DATA;
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context, ArrayList<String> DATA) {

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

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.movie_detail_list_style, null);
			}

			String temp = DATA.get(position);

			Log.v("Value for list is", temp + "     " + position);

			CustomTextViewRegular timingView = (CustomTextViewRegular) convertView
					.findViewById(R.id.timing_text_view);
			timingView.setText(temp);
			// The tag holds the row's show-time string.
			convertView.setTag(temp);

			if (heightOfOneItemInListOfTiming == 0) {
				heightOfOneItemInListOfTiming = convertView.getHeight();
			}

			return convertView;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void createList(String response) {

		try {
			// Expected shape:
			// {"movie":{"movie":{"title","genre","rating","poster","description"}},"timing":[{"movie_schedule_time":{"scheduled_time":...}}]};
			// note that the movie fields sit two levels deep.
			JSONObject temp = new JSONObject(response);
			JSONObject moviesObject = temp.getJSONObject("movie");
			JSONArray timingArray = temp.getJSONArray("timing");

			int scheduleLength = timingArray.length();
			StringBuffer timing = new StringBuffer();
			for (int j = 0; j < scheduleLength; j++) {
				Log.v("ScheduleTime", timingArray.getJSONObject(j)
						.getJSONObject("movie_schedule_time")
						.getString("scheduled_time"));
				// Times are added in array order. A missing key throws here, before the adapter is
				// set, so the list stays empty and no movie fields are shown.
				DATA.add(timingArray.getJSONObject(j)
						.getJSONObject("movie_schedule_time")
						.getString("scheduled_time"));
			}

			// createList is called from onCreate on the UI thread, so runOnUiThread runs this
			// Runnable at once rather than queuing it.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ef = new EfficientAdapter(getApplicationContext(), DATA);
					timingList.setAdapter(ef);
					// The list height is fixed at 95 pixels per time, whatever the real row
					// height; for example, 3 times give 285 pixels.
					timingList.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, DATA.size() * 95));
					ef.notifyDataSetChanged();
					ef.notifyDataSetInvalidated();
				}
			});

			movieTitle = moviesObject.getJSONObject("movie").getString("title");
			CustomTextViewRegular movie_name = (CustomTextViewRegular) movieDetailLayout
					.findViewById(R.id.movie_detail_title);
			movie_name.setText(moviesObject.getJSONObject("movie").getString(
					"title"));

			TextView ActionType = (TextView) movieDetailLayout
					.findViewById(R.id.action_txt);
			ActionType.setText(moviesObject.getJSONObject("movie").getString(
					"genre")
					+ "("
					+ moviesObject.getJSONObject("movie").getString("rating")
					+ ")");

			// The poster URL is MyUtility.SERVER, then "/", then the poster path from the JSON.
			imageLoader.displayImage(
					MyUtility.SERVER + "/"
							+ moviesObject.getJSONObject("movie").getString(
									"poster"), poster_image, options);

			CustomTextViewRegular descrptionWebView = (CustomTextViewRegular) movieDetailLayout
					.findViewById(R.id.store_description_webview);
			descrptionWebView.setText(Html.fromHtml(moviesObject.getJSONObject(
					"movie").getString("description")));
			// An alpha of 120 out of 255 makes the description's background about half
			// see-through.
			descrptionWebView.getBackground().setAlpha(120);

			// The version check keeps older platforms from calling setLayerType, which exists only
			// from API 11, the level named in the TargetApi annotation.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				descrptionWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

		} catch (Exception e) {

			System.out.println(e.toString());
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		System.out.println("Mall Name:: " + mallName);
		System.out.println("movieTitle :: " + movieTitle);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
