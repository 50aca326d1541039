/*
 * Shows a mall's opening hours as a header with today's hours above a list of the next seven days,
 * each labelled with weekday, English month name and ordinal date. onCreate puts the layout into
 * the content frame and shows a progress dialog. It then builds the rows on the UI thread through
 * prepareData and starts a worker thread (run) that fetches the hours endpoint into response and
 * dismisses the dialog. prepareData reads two saved JSON strings through MyUtility: weekly hours
 * keyed by lowercase English weekday, and special hours keyed by yyyy-MM-dd date, where a special
 * entry replaces that date's weekly hours. The rows live in DATA, which EfficientAdapter reads by
 * reference, while currentTime is set by prepareData and shown by the adapter in row 0's header.
 */
package com.pelroren;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Runnable, so the thread started in onCreate runs run() off the UI thread.
 */
public class Hours extends NewCustomMainScreen implements Runnable{
/**
 * Shown before the rows are built and dismissed in three places: prepareData's UI task, its JSON
 * error handler, and the end of the fetch thread.
 */
ProgressDialog	dialog;
RelativeLayout hoursLayout;
LayoutInflater mInflater;
/**
 * Reference to this activity, assigned early in onCreate and used as the Context for MyUtility
 * reads and as the target of runOnUiThread from the worker thread.
 */
Hours hours;
FrameLayout container;
ListView hoursList;
/**
 * Rows for the seven days after today, in date order; filled once by prepareData and given by
 * reference to the adapter.
 */
public ArrayList<ViewHolder> DATA;
EfficientAdapter ef;
/**
 * Body returned by the hours endpoint, written by the worker thread in run().
 */
String response;
String currentDay="";
/**
 * Today's hours text: the special-hours value for today's date if there is one, otherwise the
 * weekly value for today's weekday; the adapter shows it in the header of row 0.
 */
String currentTime="";
String title;
/**
 * Saved mall id; it forms the path segment of the hours URL in run().
 */
String mallId;
String mallPropertyId;
String mallName;
private GoogleAnalytics googleAnalytics;
private Tracker tracker;
	/**
	 * Order matters here: hours must be set before the MyUtility reads that take it, the list must
	 * be found before prepareData sets its adapter, and the dialog is shown before the work that
	 * dismisses it. Any exception in the try block is only printed, and the back button listener
	 * runs after the block whether or not it threw.
	 */
	@TargetApi(11)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
		
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		hoursLayout = (RelativeLayout)mInflater.inflate(R.layout.hour, null);
		hours=this;
		dialog = MyUtility.progressDialog(this,"");
		mallId = MyUtility.getSavedMallId(this);
		mallName = MyUtility.getSavedMallName(Hours.this);
		mallPropertyId = MyUtility.getSavedPropertyId(hours);
		System.out.println("mallPropertyId:: "+mallPropertyId);
		mTitleTextView.setText("HOURS");
		googleAnalytics = GoogleAnalytics.getInstance(this);

		super.setTitle(mallName);
		// getActionBar needs API 11, which is why this method carries @TargetApi(11).
		getActionBar().setSubtitle("Hours");
		container = (FrameLayout)findViewById(R.id.content_frame);
		// The inflated layout becomes the child of the base screen's content frame; hoursList is
		// looked up in this layout, not in the activity root.
		container.addView(hoursLayout);
		// Lifts every thread-policy check for the calling UI thread, so disk or network work later
		// done on it is not flagged by StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        DATA = new ArrayList<ViewHolder>();
        hoursList = (ListView)hoursLayout.findViewById(R.id.hours_list);
        // Shown before prepareData so it covers the build of the rows.
        dialog.show();
		
		
	    // Runs on the UI thread, so its runOnUiThread block executes at once rather than being
	    // queued, and the list is filled before the fetch thread starts.
	    prepareData();
	    
	    // Starts run() on a new thread so the HTTP request stays off the UI thread.
	    Thread th = new Thread(this);
	    th.start();	
		
		}catch (Exception e) {
			System.out.println("Exception here :" + e.toString());
		}
		
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
            
	/**
	 * Runs on the worker thread and blocks in HTTPConnect until the request returns. Because the
	 * URL is built by string concatenation, a null mallId becomes the text "null" in the path.
	 */
	@Override
	public void run() {
		
		String url=MyUtility.serverAddress+"/"+mallId+"/info/hours";
		HTTPConnect hc = new HTTPConnect();
		response=hc.openHttpConnection(url);
		
		// Dialogs may only be touched on the UI thread, so the dismissal is posted there instead
		// of being done on the worker.
		hours.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dialog.dismiss();
				
			}
		});
		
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
	 * Builds DATA and currentTime from the two saved JSON strings, then installs the adapter.
	 * Dates for today (index 0) and the next seven days (indexes 1 to 7) come from one Calendar
	 * advanced a day at a time, and each index's special value is found by matching its yyyy-MM-dd
	 * key. The branch for today's weekday then adds seven rows, index 1 to 7. A missing weekday
	 * key or malformed JSON throws JSONException, which ends the method before the adapter is set.
	 */
	public void prepareData(){
	
		try{
		String timing=MyUtility.getDailyHours(hours);
		JSONObject data;
		
		JSONObject obj = new JSONObject(timing);
		
		// Weekly hours: keys are lowercase English weekday names, each mapped to the text shown
		// for that day.
		data = new JSONObject(MyUtility.getDailyHours(hours));
		Log.v("Hours", "" + data);
		
		// Starts at the current moment in the default time zone; the same instance is advanced
		// below, so the reads must stay in this order.
		Calendar sCalendar = Calendar.getInstance();
	    // The day name is always taken in English, so it matches the lowercase English names that
	    // the branches below compare against, whatever the device language.
	    String dayLongName = sCalendar.getDisplayName(sCalendar.DAY_OF_WEEK, sCalendar.LONG,	Locale.ENGLISH);
	    
	    // English month names indexed by Calendar.MONTH, where 0 is January; used for the row
	    // labels.
	    String sMonth_full[] = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
		
		String sMonth1 = "";
		
		// Ordinal suffixes for indexes 1 to 7, each including the colon that ends the row label;
		// "th:" stays for every date the rules below do not match.
		String s1 = "th:";
		String s2 = "th:";
		String s3 = "th:";
		String s4 = "th:";
		String s5 = "th:";
		String s6 = "th:";
		String s7 = "th:";
		
		 SimpleDateFormat monthDate = new SimpleDateFormat("MMMM");				
		 sMonth1 = monthDate.format(sCalendar.getTime());
		 

		 // Index 0 is today. Its date parts are used only for the special-hours key, since today
		 // gets no list row.
		 int date0 = sCalendar.get(Calendar.DATE);
		 int number0 = sCalendar.get(Calendar.MONTH);
		 String month_no = sMonth_full[number0];
		 String year0 = "" + sCalendar.get(Calendar.YEAR);
		
		 // Adding a day rolls the month and year as needed: from day 31 of December the next reads
		 // give day 1, month index 0 and the following year.
		 sCalendar.add(sCalendar.DATE, 1);

		 int date1 = sCalendar.get(Calendar.DATE);
		 int number1 = sCalendar.get(Calendar.MONTH);
		 String month_no1 = sMonth_full[number1];
		 String year1 = "" + sCalendar.get(Calendar.YEAR);
		
		 sCalendar.add(sCalendar.DATE, 1);
		
		 int date2 = sCalendar.get(Calendar.DATE);
		 int number2 = sCalendar.get(Calendar.MONTH);
		 String month_no2 = sMonth_full[number2];
		 String year2 = "" + sCalendar.get(Calendar.YEAR);
		 
		 sCalendar.add(sCalendar.DATE, 1);
		 
		 int date3 = sCalendar.get(Calendar.DATE);
		 int number3 = sCalendar.get(Calendar.MONTH);
		 String month_no3 = sMonth_full[number3];
		 String year3 = "" + sCalendar.get(Calendar.YEAR);
		 
		 sCalendar.add(sCalendar.DATE, 1);
		 
		 int date4 = sCalendar.get(Calendar.DATE);
		 int number4 = sCalendar.get(Calendar.MONTH);
		 String month_no4 = sMonth_full[number4];
		 String year4 = "" + sCalendar.get(Calendar.YEAR);
		 
		 sCalendar.add(sCalendar.DATE, 1);
		 
		 int date5 = sCalendar.get(Calendar.DATE);
		 int number5 = sCalendar.get(Calendar.MONTH);
		 String month_no5 = sMonth_full[number5];
		 String year5 = "" + sCalendar.get(Calendar.YEAR);
		 
		 sCalendar.add(sCalendar.DATE, 1);
		 
		 int date6 = sCalendar.get(Calendar.DATE);
		 int number6 = sCalendar.get(Calendar.MONTH);
		 String month_no6 = sMonth_full[number6];
		 String year6 = "" + sCalendar.get(Calendar.YEAR);
		 
		 sCalendar.add(sCalendar.DATE, 1);
		 
		 int date7 = sCalendar.get(Calendar.DATE);
		 int number7 = sCalendar.get(Calendar.MONTH);
		 String month_no7 = sMonth_full[number7];
		 String year7 = "" + sCalendar.get(Calendar.YEAR);
		 
		 // Suffix by last digit: 1 gives "st:", 2 gives "nd:", 3 gives "rd:", except 11, 12 and
		 // 13, which keep "th:". A date has one last digit, so the three groups never both match
		 // and their order does not matter. Examples: 21 gives "st:", 22 "nd:", 23 "rd:", 11
		 // "th:", 30 "th:".
		 if(String.valueOf(date1).substring(String.valueOf(date1).length()-1).toString().equals("1")){
			 s1="st:";
			 if(String.valueOf(date1).equals("11")){
				 s1="th:";
			 }
		 }
		 if(String.valueOf(date2).substring(String.valueOf(date2).length()-1).toString().equals("1")){
			 s2="st:";
			 if(String.valueOf(date2).equals("11")){
				 s2="th:";
			 }
		 }
		 if(String.valueOf(date3).substring(String.valueOf(date3).length()-1).toString().equals("1")){
			 s3="st:";
			 if(String.valueOf(date3).equals("11")){
				 s3="th:";
			 }
		 }
		 if(String.valueOf(date4).substring(String.valueOf(date4).length()-1).toString().equals("1")){
			 s4="st:";
			 if(String.valueOf(date4).equals("11")){
				 s4="th:";
			 }
		 }
		 if(String.valueOf(date5).substring(String.valueOf(date5).length()-1).toString().equals("1")){
			 s5="st:";
			 if(String.valueOf(date5).equals("11")){
				 s5="th:";
			 }
		 }
		 if(String.valueOf(date6).substring(String.valueOf(date6).length()-1).toString().equals("1")){
			 s6="st:";
			 if(String.valueOf(date6).equals("11")){
				 s6="th:";
			 }
		 }
		 if(String.valueOf(date7).substring(String.valueOf(date7).length()-1).toString().equals("1")){
			 s7="st:";
			 if(String.valueOf(date7).equals("11")){
				 s7="th:";
			 }
		 }
		 
		 
		 // Same rule for last digit 2, with 12 as the exception: 2 and 22 get "nd:".
		 if(String.valueOf(date1).substring(String.valueOf(date1).length()-1).toString().equals("2")){
			 s1="nd:";
			 if(String.valueOf(date1).equals("12")){
				 s1="th:";
			 }
		 }
		 if(String.valueOf(date2).substring(String.valueOf(date2).length()-1).toString().equals("2")){
			 s2="nd:";
			 if(String.valueOf(date2).equals("12")){
				 s2="th:";
			 }
		 }
		 if(String.valueOf(date3).substring(String.valueOf(date3).length()-1).toString().equals("2")){
			 s3="nd:";
			 if(String.valueOf(date3).equals("12")){
				 s3="th:";
			 }
		 }
		 if(String.valueOf(date4).substring(String.valueOf(date4).length()-1).toString().equals("2")){
			 s4="nd:";
			 if(String.valueOf(date4).equals("12")){
				 s4="th:";
			 }
		 }
		 if(String.valueOf(date5).substring(String.valueOf(date5).length()-1).toString().equals("2")){
			 s5="nd:";
			 if(String.valueOf(date5).equals("12")){
				 s5="th:";
			 }
		 }
		 if(String.valueOf(date6).substring(String.valueOf(date6).length()-1).toString().equals("2")){
			 s6="nd:";
			 if(String.valueOf(date6).equals("12")){
				 s6="th:";
			 }
		 }
		 
		 if(String.valueOf(date7).substring(String.valueOf(date7).length()-1).toString().equals("2")){
			 s7="nd:";
			 if(String.valueOf(date7).equals("12")){
				 s7="th:";
			 }
		 }
		 
		 // Same rule for last digit 3, with 13 as the exception: 3 and 23 get "rd:".
		 if(String.valueOf(date1).substring(String.valueOf(date1).length()-1).toString().equals("3")){
			 s1="rd:";
			 if(String.valueOf(date1).equals("13")){
				 s1="th:";
			 }
		 }
		 if(String.valueOf(date2).substring(String.valueOf(date2).length()-1).toString().equals("3")){
			 s2="rd:";
			 if(String.valueOf(date2).equals("13")){
				 s2="th:";
			 }
		 }
		 if(String.valueOf(date3).substring(String.valueOf(date3).length()-1).toString().equals("3")){
			 s3="rd:";
			 if(String.valueOf(date3).equals("13")){
				 s3="th:";
			 }
		 }
		 if(String.valueOf(date4).substring(String.valueOf(date4).length()-1).toString().equals("3")){
			 s4="rd:";
			 if(String.valueOf(date4).equals("13")){
				 s4="th:";
			 }
		 }
		 if(String.valueOf(date5).substring(String.valueOf(date5).length()-1).toString().equals("3")){
			 s5="rd:";
			 if(String.valueOf(date5).equals("13")){
				 s5="th:";
			 }
		 }
		 if(String.valueOf(date6).substring(String.valueOf(date6).length()-1).toString().equals("3")){
			 s6="rd:";
			 if(String.valueOf(date6).equals("13")){
				 s6="th:";
			 }
		 }
		 if(String.valueOf(date7).substring(String.valueOf(date7).length()-1).toString().equals("3")){
			 s7="rd:";
			 if(String.valueOf(date7).equals("13")){
				 s7="th:";
			 }
		 }
	   
		// Special hours: keys are dates written yyyy-MM-dd, each mapped to the text that replaces
		// the weekly hours on that date.
		JSONObject special_hours=new JSONObject(MyUtility.getSpecialHours(hours));
		
		
		 // m holds the special value for index 0 (today), f for 1, t for 2, s for 3, su for 4, w
		 // for 5, th for 6 and lastDay for 7. An empty string means no special entry, so the
		 // weekly value is used.
		 String m="";
		 String f="";
		 String t="";
		 String s="";
		 String su="";
		 String w="";
		 String th="";
		 String lastDay="";
		 
			
			 //Collect special hours and pick those that fall on today and the next seven days
			
			
			HashMap<String, String> map = new HashMap<String, String>();
				  // Visits each special-hours key once and compares it with all eight dates; keys
				  // outside that window match none of them. Calendar months are 0-based, hence
				  // number+1, and month and day are zero-padded: day 5 of month index 2 gives
				  // "-03-05" after the year.
				  Iterator keys = special_hours.keys();
				  while(keys.hasNext()) {
				    String key = (String)keys.next();  //get key
				    String value = special_hours.getString(key);  //get corresponding value
				    map.put(key, value);  // populate your Hashmap 

				    if(key.equals(year0+"-"+String.format("%02d", number0+1)+"-"+String.format("%02d", date0))){
				    	
				    	m = value;
				    }
				    if(key.equals(year1+"-"+String.format("%02d", number1+1)+"-"+String.format("%02d", date1))){
				    	
				    	f = value;
				    }
				    if(key.equals(year2+"-"+String.format("%02d", number2+1)+"-"+String.format("%02d", date2))){
				    	
				    	t = value;
				    }
				    if(key.equals(year3+"-"+String.format("%02d", number3+1)+"-"+String.format("%02d", date3))){
				    	
				    	s = value;
				    }
				    if(key.equals(year4+"-"+String.format("%02d", number4+1)+"-"+String.format("%02d", date4))){
				    	
				    	su = value;
				    }
				    if(key.equals(year5+"-"+String.format("%02d", number5+1)+"-"+String.format("%02d", date5))){
				    	
				    	w = value;
				    }
				    if(key.equals(year6+"-"+String.format("%02d", number6+1)+"-"+String.format("%02d", date6))){
				    	
				    	th = value;
				    }
				    if(key.equals(year7+"-"+String.format("%02d", number7+1)+"-"+String.format("%02d", date7))){
				    	
				    	lastDay = value;
				    }
				    
				    
				  }
		 
		 // Capitalised weekday names for the row labels; the branches compare against lowercase
		 // names.
		 String sunday="Sunday";
		 String monday="Monday";
		 String tuesday="Tuesday";
		 String wednesday="Wednesday";
		 String thursday="Thursday";
		 String friday="Friday";
		 String saturday="Saturday";
		 
		// Exactly one of the seven branches matches today's name. Each sets currentTime, then adds
		// rows from tomorrow's weekday to today's weekday one week later, so index n of the date
		// arrays and special values lines up with the nth row.
		if(dayLongName.toLowerCase().equals("sunday")){
		
			if(!m.equals("")){
				currentTime =m;
			}else{
				currentTime =data.getString("sunday");
			}
			
			// Each label is the weekday, " - ", the month name and the date with its suffix, so a
			// date of 4 ends in "4th:". The timing prefers that date's special value over the
			// weekly one.
			ViewHolder tempViewHolder = new ViewHolder();
			tempViewHolder.day =monday+" - "+sMonth_full[number1]+" "+date1+s1;
			// The Monday row in every branch carries today's weekly hours in header_hours; the
			// adapter fills its header from currentTime.
			tempViewHolder.header_hours=data.getString(dayLongName.toLowerCase());
			if(!f.equals("")){
			tempViewHolder.timing =f;
			}else{
			tempViewHolder.timing =data.getString("monday");
			}
			DATA.add(tempViewHolder);
			
			ViewHolder tempViewHolder4 = new ViewHolder();
			tempViewHolder4.day =tuesday+" - "+sMonth_full[number2]+" "+date2+s2;
			if(!t.equals("")){
			tempViewHolder4.timing =t;
			}else{
			tempViewHolder4.timing =data.getString("tuesday");
			}
			
			DATA.add(tempViewHolder4);

			ViewHolder tempViewHolder5 = new ViewHolder();
			tempViewHolder5.day =wednesday+" - "+sMonth_full[number3]+" "+date3+s3;
			if(!s.equals("")){
			tempViewHolder5.timing =s;
			}else{
			tempViewHolder5.timing =data.getString("wednesday");
			}
			DATA.add(tempViewHolder5);
			
			ViewHolder tempViewHolder6 = new ViewHolder();
			tempViewHolder6.day =thursday+" - "+sMonth_full[number4]+" "+date4+s4;
			if(!su.equals("")){
			tempViewHolder6.timing =su;
			}else{
			tempViewHolder6.timing =data.getString("thursday");
			}
			DATA.add(tempViewHolder6);
			
	
			
			ViewHolder tempViewHolder7 = new ViewHolder();
			tempViewHolder7.day =friday+" - "+sMonth_full[number5]+" "+date5+s5;
			if(!w.equals("")){
			tempViewHolder7.timing =w;
			}else{
			tempViewHolder7.timing =data.getString("friday");
			}
			DATA.add(tempViewHolder7);

			ViewHolder tempViewHolder2 = new ViewHolder();
			tempViewHolder2.day =saturday+" - "+sMonth_full[number6]+" "+date6+s6;
			if(!th.equals("")){
			tempViewHolder2.timing =th;
			}else{
			tempViewHolder2.timing =data.getString("saturday");
			}
			
			DATA.add(tempViewHolder2);			

			ViewHolder tempViewHolder3 = new ViewHolder();
			// Index 7 is today's weekday a week on, so its special value is lastDay while its
			// fallback is the same weekly key as today's.
			tempViewHolder3.day =sunday+" - "+sMonth_full[number7]+" "+date7+s7;
			if(!lastDay.equals("")){
			tempViewHolder3.timing =lastDay;
			}else{
			tempViewHolder3.timing =data.getString("sunday");
			}
			DATA.add(tempViewHolder3);
			
		}
		
					
		// Same pattern as the Sunday branch shifted by one day: index 1 is Tuesday and the Monday
		// row is last, at index 7.
		if(dayLongName.toLowerCase().equals("monday")){
			
			if(!m.equals("")){
				currentTime =m;
			}else{
				currentTime =data.getString("monday");
			}

		
			ViewHolder tempViewHolder4 = new ViewHolder();
			tempViewHolder4.day =tuesday+" - "+sMonth_full[number1]+" "+date1+s1;
			if(!f.equals("")){
			tempViewHolder4.timing =f;
			}else{
			tempViewHolder4.timing =data.getString("tuesday");
			}
			DATA.add(tempViewHolder4);

			ViewHolder tempViewHolder5 = new ViewHolder();
			tempViewHolder5.day =wednesday+" - "+sMonth_full[number2]+" "+date2+s2;
			if(!t.equals("")){
			tempViewHolder5.timing =t;
			}else{
			tempViewHolder5.timing =data.getString("wednesday");
			}
			DATA.add(tempViewHolder5);
				
			ViewHolder tempViewHolder6 = new ViewHolder();
			tempViewHolder6.day =thursday+" - "+sMonth_full[number3]+" "+date3+s3;
			if(!s.equals("")){
			tempViewHolder6.timing =s;
			}else{
			tempViewHolder6.timing =data.getString("thursday");
			}
			DATA.add(tempViewHolder6);

			
			ViewHolder tempViewHolder7 = new ViewHolder();
			tempViewHolder7.day =friday+" - "+sMonth_full[number4]+" "+date4+s4;
			if(!su.equals("")){
			tempViewHolder7.timing =su;
			}else{
			tempViewHolder7.timing =data.getString("friday");
			}
			DATA.add(tempViewHolder7);
			
	
			
			ViewHolder tempViewHolder2 = new ViewHolder();
			tempViewHolder2.day =saturday+" - "+sMonth_full[number5]+" "+date5+s5;
			if(!w.equals("")){
			tempViewHolder2.timing =w;
			}else{
			tempViewHolder2.timing =data.getString("saturday");
			}
			DATA.add(tempViewHolder2);

			ViewHolder tempViewHolder3 = new ViewHolder();
			tempViewHolder3.day =sunday+" - "+sMonth_full[number6]+" "+date6+s6;
			if(!th.equals("")){
			tempViewHolder3.timing =th;
			}else{
			tempViewHolder3.timing =data.getString("sunday");
			}
			
			DATA.add(tempViewHolder3);

			ViewHolder tempViewHolder = new ViewHolder();
			tempViewHolder.day =monday+" - "+sMonth_full[number7]+" "+date7+s7;
			tempViewHolder.header_hours=data.getString(dayLongName.toLowerCase());
			if(!lastDay.equals("")){
			tempViewHolder.timing =lastDay;
			}else{
			tempViewHolder.timing =data.getString("monday");
			}
			DATA.add(tempViewHolder);
			
			

		}
		
		
		// Index 1 is Wednesday here; the Monday row falls at index 6.
		if(dayLongName.toLowerCase().equals("tuesday")){
			
			
			if(!m.equals("")){
				currentTime =m;
			}else{
				currentTime =data.getString("tuesday");
			}
		
			ViewHolder tempViewHolder5 = new ViewHolder();
			tempViewHolder5.day =wednesday+" - "+sMonth_full[number1]+" "+date1+s1;
			if(!f.equals("")){
			tempViewHolder5.timing =f;
			}else{
			tempViewHolder5.timing =data.getString("wednesday");
			}
			DATA.add(tempViewHolder5);
				
			ViewHolder tempViewHolder6 = new ViewHolder();
			tempViewHolder6.day =thursday+" - "+sMonth_full[number2]+" "+date2+s2;
			if(!t.equals("")){
			tempViewHolder6.timing =t;
			}else{
			tempViewHolder6.timing =data.getString("thursday");
			}
			DATA.add(tempViewHolder6);

			
			ViewHolder tempViewHolder7 = new ViewHolder();
			tempViewHolder7.day =friday+" - "+sMonth_full[number3]+" "+date3+s3;
			if(!s.equals("")){
			tempViewHolder7.timing =s;
			}else{
			tempViewHolder7.timing =data.getString("friday");
			}
			DATA.add(tempViewHolder7);
			
	
			
			ViewHolder tempViewHolder2 = new ViewHolder();
			tempViewHolder2.day =saturday+" - "+sMonth_full[number4]+" "+date4+s4;
			if(!su.equals("")){
			tempViewHolder2.timing =su;
			}else{
			tempViewHolder2.timing =data.getString("saturday");
			}
			DATA.add(tempViewHolder2);

			ViewHolder tempViewHolder3 = new ViewHolder();
			tempViewHolder3.day =sunday+" - "+sMonth_full[number5]+" "+date5+s5;
			if(!w.equals("")){
			tempViewHolder3.timing =w;
			}else{
			tempViewHolder3.timing =data.getString("sunday");
			}
			DATA.add(tempViewHolder3);
			
			ViewHolder tempViewHolder = new ViewHolder();
			tempViewHolder.day =monday+" - "+sMonth_full[number6]+" "+date6+s6;
			tempViewHolder.header_hours=data.getString(dayLongName.toLowerCase());
			if(!th.equals("")){
			tempViewHolder.timing =th;
			}else{
			tempViewHolder.timing =data.getString("monday");
			}
			DATA.add(tempViewHolder);
			
			ViewHolder tempViewHolder4 = new ViewHolder();
			tempViewHolder4.day =tuesday+" - "+sMonth_full[number7]+" "+date7+s7;
			if(!lastDay.equals("")){
			tempViewHolder4.timing =lastDay;
			}else{
			tempViewHolder4.timing =data.getString("tuesday");
			}
			DATA.add(tempViewHolder4);
			
			
			

		}
		
		
		// Index 1 is Thursday here; the Monday row falls at index 5.
		if(dayLongName.toLowerCase().equals("wednesday")){
			
			
			if(!m.equals("")){
				currentTime =m;
			}else{
				currentTime =data.getString("wednesday");
			}
		

		
			ViewHolder tempViewHolder6 = new ViewHolder();
			tempViewHolder6.day =thursday+" - "+sMonth_full[number1]+" "+date1+s1;
			if(!f.equals("")){
			tempViewHolder6.timing =f;
			}else{
			tempViewHolder6.timing =data.getString("thursday");
			}
			DATA.add(tempViewHolder6);
			
			ViewHolder tempViewHolder7 = new ViewHolder();
			tempViewHolder7.day =friday+" - "+sMonth_full[number2]+" "+date2+s2;
			if(!t.equals("")){
			tempViewHolder7.timing =t;
			}else{
			tempViewHolder7.timing =data.getString("friday");
			}
			DATA.add(tempViewHolder7);
			
	
			
			ViewHolder tempViewHolder2 = new ViewHolder();
			tempViewHolder2.day =saturday+" - "+sMonth_full[number3]+" "+date3+s3;
			if(!s.equals("")){
			tempViewHolder2.timing =s;
			}else{
			tempViewHolder2.timing =data.getString("saturday");
			}
			DATA.add(tempViewHolder2);
			

			ViewHolder tempViewHolder3 = new ViewHolder();
			tempViewHolder3.day =sunday+" - "+sMonth_full[number4]+" "+date4+s4;
			if(!su.equals("")){
			tempViewHolder3.timing =su;
			}else{
			tempViewHolder3.timing =data.getString("sunday");
			}
			DATA.add(tempViewHolder3);
			
			ViewHolder tempViewHolder = new ViewHolder();
			tempViewHolder.day =monday+" - "+sMonth_full[number5]+" "+date5+s5;
			tempViewHolder.header_hours=data.getString(dayLongName.toLowerCase());
			if(!w.equals("")){
			tempViewHolder.timing =w;
			}else{
			tempViewHolder.timing =data.getString("monday");
			}
			
			DATA.add(tempViewHolder);
			
			ViewHolder tempViewHolder4 = new ViewHolder();
			tempViewHolder4.day =tuesday+" - "+sMonth_full[number6]+" "+date6+s6;
			if(!th.equals("")){
			tempViewHolder4.timing =th;
			}else{
			tempViewHolder4.timing =data.getString("tuesday");
			}
			DATA.add(tempViewHolder4);
			
			
			ViewHolder tempViewHolder5 = new ViewHolder();
			tempViewHolder5.day =wednesday+" - "+sMonth_full[number7]+" "+date7+s7;
			if(!lastDay.equals("")){
			tempViewHolder5.timing =lastDay;
			}else{
			tempViewHolder5.timing =data.getString("wednesday");
			}
			DATA.add(tempViewHolder5);
				
			

		}
		
		// Index 1 is Friday here; the Monday row falls at index 4.
		if(dayLongName.toLowerCase().equals("thursday")){
			
			
			if(!m.equals("")){
				currentTime =m;
			}else{
				currentTime =data.getString("thursday");
			}
	
			
			
			ViewHolder tempViewHolder7 = new ViewHolder();
			tempViewHolder7.day =friday+" - "+sMonth_full[number1]+" "+date1+s1;
			if(!f.equals("")){
			tempViewHolder7.timing =f;
			}else{
			tempViewHolder7.timing =data.getString("friday");
			}
			DATA.add(tempViewHolder7);
			
	
			
			ViewHolder tempViewHolder2 = new ViewHolder();
			tempViewHolder2.day =saturday+" - "+sMonth_full[number2]+" "+date2+s2;
			if(!t.equals("")){
			tempViewHolder2.timing =t;
			}else{
			tempViewHolder2.timing =data.getString("saturday");
			}
			DATA.add(tempViewHolder2);
			

			ViewHolder tempViewHolder3 = new ViewHolder();
			tempViewHolder3.day =sunday+" - "+sMonth_full[number3]+" "+date3+s3;
			if(!s.equals("")){
			tempViewHolder3.timing =s;
			}else{
			tempViewHolder3.timing =data.getString("sunday");
			}
			DATA.add(tempViewHolder3);
			
			ViewHolder tempViewHolder = new ViewHolder();
			tempViewHolder.day =monday+" - "+sMonth_full[number4]+" "+date4+s4;
			tempViewHolder.header_hours=data.getString(dayLongName.toLowerCase());
			if(!su.equals("")){
			tempViewHolder.timing =su;
			}else{
			tempViewHolder.timing =data.getString("monday");
			}
			DATA.add(tempViewHolder);
			
			ViewHolder tempViewHolder4 = new ViewHolder();
			tempViewHolder4.day =tuesday+" - "+sMonth_full[number5]+" "+date5+s5;
			if(!w.equals("")){
			tempViewHolder4.timing =w;
			}else{
			tempViewHolder4.timing =data.getString("tuesday");
			}
			DATA.add(tempViewHolder4);
			
			
			ViewHolder tempViewHolder5 = new ViewHolder();
			tempViewHolder5.day =wednesday+" - "+sMonth_full[number6]+" "+date6+s6;
			if(!th.equals("")){
			tempViewHolder5.timing =th;
			}else{
			tempViewHolder5.timing =data.getString("wednesday");
			}
			DATA.add(tempViewHolder5);
			
			ViewHolder tempViewHolder6 = new ViewHolder();
			tempViewHolder6.day =thursday+" - "+sMonth_full[number7]+" "+date7+s7;
			if(!lastDay.equals("")){
			tempViewHolder6.timing =lastDay;
			}else{
			tempViewHolder6.timing =data.getString("thursday");
			}
			DATA.add(tempViewHolder6);
			
			
				
		}
						
		// Index 1 is Saturday here; the Monday row falls at index 3.
		if(dayLongName.toLowerCase().equals("friday")){
			
			if(!m.equals("")){
				currentTime =m;
			}else{
				currentTime =data.getString("friday");
			}
		

			
			
		
			ViewHolder tempViewHolder2 = new ViewHolder();
			tempViewHolder2.day =saturday+" - "+sMonth_full[number1]+" "+date1+s1;
			if(!f.equals("")){
			tempViewHolder2.timing =f;
			}else{
			tempViewHolder2.timing =data.getString("saturday");
			}
			DATA.add(tempViewHolder2);
			

			ViewHolder tempViewHolder3 = new ViewHolder();
			tempViewHolder3.day =sunday+" - "+sMonth_full[number2]+" "+date2+s2;
			if(!t.equals("")){
			tempViewHolder3.timing =t;
			}else{
			tempViewHolder3.timing =data.getString("sunday");
			}
			DATA.add(tempViewHolder3);
			
			ViewHolder tempViewHolder = new ViewHolder();
			tempViewHolder.day =monday+" - "+sMonth_full[number3]+" "+date3+s3;
			tempViewHolder.header_hours=data.getString(dayLongName.toLowerCase());
			if(!s.equals("")){
			tempViewHolder.timing =s;
			}else{
			tempViewHolder.timing =data.getString("monday");
			}
			DATA.add(tempViewHolder);
			
			
			
			ViewHolder tempViewHolder4 = new ViewHolder();
			tempViewHolder4.day =tuesday+" - "+sMonth_full[number4]+" "+date4+s4;
			if(!su.equals("")){
			tempViewHolder4.timing =su;
			}else{
			tempViewHolder4.timing =data.getString("tuesday");
			}
			DATA.add(tempViewHolder4);
			
			
			ViewHolder tempViewHolder5 = new ViewHolder();
			tempViewHolder5.day =wednesday+" - "+sMonth_full[number5]+" "+date5+s5;
			if(!w.equals("")){
			tempViewHolder5.timing =w;
			}else{
			tempViewHolder5.timing =data.getString("wednesday");
			}
			DATA.add(tempViewHolder5);
			
			
			ViewHolder tempViewHolder6 = new ViewHolder();
			tempViewHolder6.day =thursday+" - "+sMonth_full[number6]+" "+date6+s6;
			if(!th.equals("")){
			tempViewHolder6.timing =th;
			}else{
			tempViewHolder6.timing =data.getString("thursday");
			}
			DATA.add(tempViewHolder6);
			
			ViewHolder tempViewHolder7 = new ViewHolder();
			tempViewHolder7.day =friday+" - "+sMonth_full[number7]+" "+date7+s7;
			if(!lastDay.equals("")){
			tempViewHolder7.timing =lastDay;
			}else{
			tempViewHolder7.timing =data.getString("friday");
			}
			DATA.add(tempViewHolder7);
			
			
			
			
		}
		
		// Index 1 is Sunday here; the Monday row falls at index 2.
		if(dayLongName.toLowerCase().equals("saturday")){
			
			if(!m.equals("")){
				currentTime =m;
			}else{
				currentTime =data.getString("saturday");
			}


			
			ViewHolder tempViewHolder3 = new ViewHolder();
			tempViewHolder3.day =sunday+" - "+sMonth_full[number1]+" "+date1+s1;
			if(!f.equals("")){
			tempViewHolder3.timing =f;
			}else{
			tempViewHolder3.timing =data.getString("sunday");
			}
			DATA.add(tempViewHolder3);
			
			ViewHolder tempViewHolder = new ViewHolder();
			tempViewHolder.day =monday+" - "+sMonth_full[number2]+" "+date2+s2;
			tempViewHolder.header_hours=data.getString(dayLongName.toLowerCase());
			if(!t.equals("")){
			tempViewHolder.timing =t;
			}else{
			tempViewHolder.timing =data.getString("monday");
			}
			DATA.add(tempViewHolder);
			
			
			
			ViewHolder tempViewHolder4 = new ViewHolder();
			tempViewHolder4.day =tuesday+" - "+sMonth_full[number3]+" "+date3+s3;
			if(!s.equals("")){
			tempViewHolder4.timing =s;
			}else{
			tempViewHolder4.timing =data.getString("tuesday");
			}
			DATA.add(tempViewHolder4);
			
			
			ViewHolder tempViewHolder5 = new ViewHolder();
			tempViewHolder5.day =wednesday+" - "+sMonth_full[number4]+" "+date4+s4;
			if(!su.equals("")){
			tempViewHolder5.timing =su;
			}else{
			tempViewHolder5.timing =data.getString("wednesday");
			}
			DATA.add(tempViewHolder5);
			
			
			ViewHolder tempViewHolder6 = new ViewHolder();
			tempViewHolder6.day =thursday+" - "+sMonth_full[number5]+" "+date5+s5;
			if(!w.equals("")){
			tempViewHolder6.timing =w;
			}else{
			tempViewHolder6.timing =data.getString("thursday");
			}
			DATA.add(tempViewHolder6);
			
			ViewHolder tempViewHolder7 = new ViewHolder();
			tempViewHolder7.day =friday+" - "+sMonth_full[number6]+" "+date6+s6;
			if(!th.equals("")){
			tempViewHolder7.timing =th;
			}else{
			tempViewHolder7.timing =data.getString("friday");
			}
			DATA.add(tempViewHolder7);
			
			ViewHolder tempViewHolder2 = new ViewHolder();
			tempViewHolder2.day =saturday+" - "+sMonth_full[number7]+" "+date7+s7;
			if(!lastDay.equals("")){
			tempViewHolder2.timing =lastDay;
			}else{
			tempViewHolder2.timing =data.getString("saturday");
			}
			DATA.add(tempViewHolder2);
			
			
		
		
			
		}


				// List and dialog calls must run on the UI thread; when prepareData is called from
				// onCreate this block runs immediately. DATA is passed by reference, and the
				// notify calls make the list redraw from it.
				hours.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dialog.dismiss();
						ef = new EfficientAdapter(hours, DATA);
						hoursList.setAdapter(ef);
						ef.notifyDataSetChanged();
						ef.notifyDataSetInvalidated();

					}
				});
	} catch (JSONException e) {
		// The dialog is still closed on bad JSON, but no adapter is set, so the list shows
		// nothing; rows added before the failure remain in DATA.
		dialog.dismiss();
		e.printStackTrace();
	}
		
			
			
			
	}
	/**
	 * One list row: day is the label, timing the hours text, and header_hours is set only on the
	 * Monday row.
	 */
	class ViewHolder{
		String day;
		String timing;
		String header_hours;
	}
	/**
	 * Binds DATA rows to hours_list_items views; row 0 also shows a header holding today's hours
	 * from currentTime.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		ArrayList<ViewHolder> DATA;

		public EfficientAdapter(Context context, ArrayList<ViewHolder> DATA) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			// Keeps the caller's list object, so rows added to it later are seen after a notify.
			this.DATA = DATA;
		}

		/**
		 * The number of items in the list is the number of days held in DATA.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return DATA.size();
		}

		/**
		 * Returns the position itself rather than the row data.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@SuppressWarnings("boxing")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// When convertView is not null, we can reuse it directly, there is
			// no need to re-inflate it. We only inflate a new View when the
			// convertView supplied by ListView is null.
			  final ViewHolder temp=DATA.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.hours_list_items, null);

			}
			
			// A recycled view may come from row 0 with its header visible, so every other position
			// hides the header explicitly.
			if (position == 0)
			{
				final LinearLayout header_hours = (LinearLayout) convertView.findViewById(R.id.header_hours);
				header_hours.setVisibility(View.VISIBLE);
				final TextView today_timings = (TextView) convertView.findViewById(R.id.today_timings);
				// currentTime is read at bind time, so prepareData must have set it before the
				// adapter is installed.
				today_timings.setText(currentTime);
			}
			else
			{
				convertView.findViewById(R.id.header_hours).setVisibility(View.GONE);
			}
			final TextView date_text = (TextView) convertView.findViewById(R.id.date_text);
			final TextView timing_text = (TextView) convertView.findViewById(R.id.timing_text);
			date_text.setText(temp.day);
			timing_text.setText(temp.timing);
			
			// Attaches the row's data to the view as its tag.
			convertView.setTag(temp);

			return convertView;
		}
		
	}
}
