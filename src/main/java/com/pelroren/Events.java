/*
 * Lists a mall's events and opens one in EventDetail when tapped. onCreate shows a progress dialog
 * and starts this activity as a thread; run fetches the events JSON into response and calls
 * prepareData with -1. prepareData builds ViewHolder rows off the UI thread, optionally keeping
 * only events that span a chosen month, then swaps them into DATA and a fresh EfficientAdapter on
 * the UI thread. The month dialog clears the list and runs prepareData again on a new thread
 * against the response already held. onItemClick re-parses that same response to send one event's
 * JSON on.
 */
package com.pelroren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.Common;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Events extends NewCustomMainScreen implements Runnable,
		AdapterView.OnItemClickListener, View.OnClickListener {

	LayoutInflater mInflater;
	RelativeLayout eventLayout;
	ListView eventList;
	ProgressDialog dialog;
	/**
	 * Self reference used as context and click listener from inner classes and the worker thread.
	 */
	Events events;
	/**
	 * Replaced by a new adapter on every prepareData pass; null until the first pass reaches the
	 * UI thread.
	 */
	EfficientAdapter ef;
	ImageButton showOnCalander;
	/**
	 * Raw JSON array from the last fetch, written by run and read by prepareData and by
	 * onItemClick.
	 */
	String response = "";
	/**
	 * Refilled on the UI thread with rows that prepareData builds on a worker thread, and read by
	 * the adapter on the UI thread.
	 */
	public ArrayList<ViewHolder> DATA;
	/**
	 * Query appended to the events URL in run; empty on the first load and set by the month
	 * dialog.
	 */
	String monthString = "";
	String mallId;
	String mallName;
	String mallPropertyId;
	Tracker tracker;
	GoogleAnalytics googleAnalytics;
	FrameLayout container;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mInflater = LayoutInflater.from(this);
			events = this;
			// Shown before each load and dismissed in prepareData, either in the UI runnable, on
			// JSONException or when the response is null.
			dialog = MyUtility.progressDialog(Events.this, "Loading..");
			DATA = new ArrayList<Events.ViewHolder>();
			mTitleTextView.setText("Events".toUpperCase());
			eventLayout = (RelativeLayout) mInflater.inflate(
					R.layout.event, null);
			container = (FrameLayout) findViewById(R.id.content_frame);
			container.addView(eventLayout);
			
			eventList = (ListView) eventLayout.findViewById(R.id.event_list);
			
			mallId = MyUtility.getSavedMallId(this);
			mallName = MyUtility.getSavedMallName(this);
			mallPropertyId = MyUtility.getSavedPropertyId(this);
			System.out.println("mallPropertyId :: " + mallPropertyId);

			googleAnalytics = GoogleAnalytics.getInstance(Events.this);
			setTitle(MyUtility.getSavedMallName(this));
			getActionBar().setSubtitle("Events");
			dialog.show();
			// Starts run on a worker thread for the network fetch.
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
		// With monthString still empty, this is serverAddress/mallId/events.
		String url = MyUtility.serverAddress + "/" + mallId + "/events"
				+ monthString;
		HTTPConnect hc = new HTTPConnect();
		response = hc.openHttpConnection(url);

		// -1 means no month filter, so every event in the response becomes a row.
		prepareData(-1);
	}

	/**
	 * Runs on a worker thread; month is 1–12 to filter or -1 to keep all. A null response only
	 * dismisses the dialog and leaves DATA as it is.
	 */
	public void prepareData(int month) {

		if (response != null) {
			try {
				final ArrayList<ViewHolder> rows = new ArrayList<ViewHolder>();
				// Shifts 1–12 to 0–11 to match Date.getMonth; -1 stays as the no-filter marker.
				if (month != -1) {
					month -= 1;
				}
				System.out.println("Response of events details: " + response);
				JSONArray tempArray = new JSONArray(response);

				for (int i = 0; i < tempArray.length(); i++) {
					JSONObject temp = tempArray.getJSONObject(i).getJSONObject(
							"event");
					ViewHolder tempViewHolder = new ViewHolder();
					tempViewHolder.listTitle = temp.getString("title");
					tempViewHolder.index = i;
					// Start and end as formatted by Common, joined by a hyphen.
					tempViewHolder.timing = Common
							.parseDateWithIncomeWithStOrNd(
									temp.getString("startsAt"), "MMM. dd",
									"EEE, MMM dd, yyyy")
							+ "-"
							+ Common.parseDateWithIncomeWithStOrNd(
									temp.getString("endsAt"), "MMM. dd",
									"EEE, MMM dd, yyyy");

					String startMonth = temp.getString("start_date");
					Log.e("StartMonth is", startMonth);
					String endMonth = temp.getString("end_date");
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					// monthString is the header text and monthInt the start month number that
					// getView compares between neighbouring rows.
					tempViewHolder.monthString = Common.getDayMonth(startMonth,
							"MMMM yyyy", "yyyy-MM-dd");
					tempViewHolder.monthInt = Integer.parseInt(Common
							.getDayMonth(startMonth, "MM", "yyyy-MM-dd"));
					Log.v("Month in String and int is", tempViewHolder.monthString + "," + tempViewHolder.monthInt);
					// A date that fails to parse leaves start or end null; only the filtering
					// branch below reads them.
					Date start = null;
					try {
						start = format.parse(startMonth);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					Date end = null;
					try {
						end = format.parse(endMonth);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					
					if(month != -1 ) {
						System.out.println("End month: " + end.getMonth());
						System.out.println("Start month: " + start.getMonth());
						System.out.println("Month: " + month);
						// Keeps events that run through the selected month, counting from the start
						// month onwards so a span across a year boundary is kept.
						int startIdx = start.getYear() * 12 + start.getMonth();
						int endIdx = end.getYear() * 12 + end.getMonth();
						// Example: start 2023-11-10 and end 2024-02-05 give startIdx
						// 123*12+10=1486 and endIdx 124*12+1=1489. January (month 0) gives 1476,
						// below start, so it becomes 1488 and the event is kept. March gives 1478
						// then 1490, past 1489, so it is dropped. December gives 1487 and is kept.
						int monthIdx = start.getYear() * 12 + month;
						if (monthIdx < startIdx) {
							monthIdx += 12;
						}
						// month >= 0 drops every row when the dialog passed -2, which became -3
						// above.
						if (month >= 0 && monthIdx <= endIdx) {
							rows.add(tempViewHolder);
						}
					} else {
						rows.add(tempViewHolder);
					}
				}
				
				// rows is built off the UI thread and only copied into DATA here, so the adapter
				// never reads a list that is still being filled.
				events.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
						DATA.clear();
						DATA.addAll(rows);
						// A new adapter over DATA on each pass, with the click listener set again.
						ef = new EfficientAdapter(events, DATA);
						eventList.setAdapter(ef);
						ef.notifyDataSetChanged();
						eventList.setOnItemClickListener(events);
						ef.notifyDataSetInvalidated();

					}
				});

			} catch (JSONException e) {
				// A malformed response leaves DATA unchanged, which after a month pick means an
				// empty list.
				dialog.dismiss();
				e.printStackTrace();
			}
		} else {
			dialog.dismiss();
		}
	}

	/**
	 * A row model rather than views. monthInt is 1–12 from start_date, and 0 means unset. index
	 * is the event's position in the response array.
	 */
	class ViewHolder {
		String listTitle, timing, id;
		int index = 0;
		String monthString = "";
		int monthInt = 0;
	}

	/**
	 * Binds DATA rows to event_list_row and puts a month header above the first row of each run of
	 * equal monthInt.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ArrayList<ViewHolder> DATA;

		public EfficientAdapter(Context context, ArrayList<ViewHolder> DATA) {
			mInflater = LayoutInflater.from(context);
			this.DATA = DATA;
		}

		@Override
		public int getCount() {
			return DATA.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row; onItemClick reads DATA directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txtView;
			ImageView imgNext;
			ViewHolder temp = DATA.get(position);

			// A recycled row keeps its old header state, so both branches below reset header
			// visibility and image margin.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.event_list_row, null);
			}
			((TextView) convertView.findViewById(R.id.event_name_text_view))
					.setText(temp.listTitle);
			((TextView) convertView.findViewById(R.id.timing_text))
					.setText(temp.timing);

			// Show the month header when the month changes from the previous row
			if (position == 0 || DATA.get(position - 1).monthInt != temp.monthInt) {
				  // Rows keep response order, so a month that reappears after another month gets a
				  // second header.
				  txtView = (TextView)convertView.findViewById(R.id.name_of_month);
				  imgNext = (ImageView) convertView.findViewById(R.id.ImageView01);
				  ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) (imgNext.getLayoutParams());     
				txtView.setVisibility(View.VISIBLE);
				txtView.setText(temp.monthString.toUpperCase());
				// Pushes the image below the header by the header's layout height; WRAP_CONTENT or
				// MATCH_PARENT there would read as a negative value.
				marginLayoutParams.topMargin = txtView.getLayoutParams().height;
				Log.v("MarginTop", "" + txtView.getLayoutParams().height);
				imgNext.setLayoutParams(marginLayoutParams);
			} else {
				txtView = (TextView) convertView.findViewById(R.id.name_of_month);
				imgNext = (ImageView) convertView.findViewById(R.id.ImageView01);
				ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) (imgNext.getLayoutParams());
				// Hides the header and removes any offset a recycled header row still carries.
				txtView.setVisibility(View.GONE);
				marginLayoutParams.topMargin = 0;
				imgNext.setLayoutParams(marginLayoutParams);
			}

			// The row model is kept as the view's tag.
			convertView.setTag(temp);

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		JSONArray tempArray;
		JSONObject temp = null;
		try {
			// arg2 indexes DATA; each row keeps its own index into the response array.
			tempArray = new JSONArray(response);
			temp = tempArray.getJSONObject(DATA.get(arg2).index).getJSONObject("event");
			// EventDetail parses StoreDescription as this single event object.
			Intent i = new Intent(events, EventDetail.class);
			i.putExtra("ActiveTab", 2);
			i.putExtra("StoreDescription", temp.toString());
			i.putExtra("mallId", mallId);

			startActivity(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View arg0) {

		// Only the calendar button opens the month dialog; other views sharing this listener do
		// nothing.
		if (showOnCalander.getId() == (arg0.getId())) {
			showMonthDialog();
		}

	}

	public void showMonthDialog() {

		// This local dialog hides the progress dialog field, so the field is reached below as
		// Events.this.dialog.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("Select a Month")
				.setItems(R.array.month_dialog_item,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								int monthSelected = 0;
								// List positions 0–11 map to months 1–12; any other position gives
								// -2, which leaves prepareData with no rows.
								if (which == 0) {
									monthSelected = 1;
								} else if (which == 1) {
									monthSelected = 2;
								} else if (which == 2) {
									monthSelected = 3;
								} else if (which == 3) {
									monthSelected = 4;
								} else if (which == 4) {
									monthSelected = 5;
								} else if (which == 5) {
									monthSelected = 6;
								} else if (which == 6) {
									monthSelected = 7;
								} else if (which == 7) {
									monthSelected = 8;
								} else if (which == 8) {
									monthSelected = 9;
								} else if (which == 9) {
									monthSelected = 10;
								} else if (which == 10) {
									monthSelected = 11;
								} else if (which == 11) {
									monthSelected = 12;
								} else {
									monthSelected = -2;
								}

								
								Date date = new Date();
								String DATE_FORMAT = "yyyy";

								SimpleDateFormat sdf = new SimpleDateFormat(
										DATE_FORMAT);

								// The current year from the device clock.
								String year = sdf.format(date);
								
								// Only run reads monthString, and the refilter below uses the
								// response already held, so this query takes effect on the next
								// fetch.
								monthString = "?month=" + monthSelected
										+ "&year=" + year;
								
								Events.this.dialog.show();
								// Cleared before the worker thread prepares the rows again from the
								// already loaded response.
								DATA.clear();
								// ef is null if the first load never reached the UI thread;
								// otherwise the list is told it is now empty.
								if (ef != null) {
									ef.notifyDataSetChanged();
								}
								// Copied into a final local so the thread's Runnable can read it.
								final int i = monthSelected;
								new Thread(new Runnable() {

									@Override
									public void run() {
										prepareData(i);		
									}
								}).start();
								
							}
						}).create();
		dialog.show();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
