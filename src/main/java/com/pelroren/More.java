package com.pelroren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelroren.util.MyUtility;

import java.util.ArrayList;

/**
 * Secondary menu whose click handling depends on row position, so the list order and onItemClick
 * must change together.
 */
public class More extends CustomMainScreen implements AdapterView.OnItemClickListener {
	
	ArrayList<String> DATA;
	RelativeLayout container;
	RelativeLayout moreLayout;
	ListView moreList;
	LayoutInflater mInflater;
	String mallId;
	String mallName;
	String response = "";
	More more;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		// The try also covers super.onCreate. Any exception during setup is printed, reported to
		// the user and the screen is closed.
		try {
			super.onCreate(savedInstanceState);
			mInflater = LayoutInflater.from(this);
			moreLayout = (RelativeLayout) mInflater.inflate(R.layout.more, null);
			container = (RelativeLayout)findViewById(R.id.container);
			container.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shopping1));
			more = this;
			moreList = (ListView) moreLayout.findViewById(R.id.more_list);
			DATA = new ArrayList<String>();
			
			// Row order here must match the position branches in onItemClick. Movies is added only
			// when the saved flag equals exactly "yes" (case-sensitive), and the same check
			// selects the branch at click time.
			DATA.add("Directions");
			if (MyUtility.getSavedMallMovieInfo(this).equals("yes"))
				DATA.add("Movies");
			DATA.add("Hours");
			DATA.add("Trends");
			DATA.add("Job Openings");
			DATA.add("Contact Us");
			DATA.add("Select a Different PELROREN Property.");
		
			EfficientAdapter adapter = new EfficientAdapter(this, DATA);
			moreList.setAdapter(adapter);
			moreList.setOnItemClickListener(this);
			// An alpha of 120 out of 255 leaves the list background about 47% opaque.
			moreList.getBackground().setAlpha(120);
			mallId = MyUtility.getSavedMallId(More.this);
			mallName = MyUtility.getSavedMallName(More.this);
			setTitle(mallName);
			
			TextView label = (TextView) findViewById(R.id.shopping_label);	
			label.setText("More");
			setTitle(MyUtility.getSavedMallName(this));
	
			container.addView(moreLayout);
		} catch (Exception e) {
			System.out.println(e.toString());
			Toast.makeText(this, "Unable to load this screen.", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ArrayList<String> DATA;
		
		public EfficientAdapter(Context context, ArrayList<String> DATA) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.DATA = DATA;
		}

		/**
		 * The number of items in the list is determined by the number of
		 * strings in our array.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return DATA.size();
		}

		/**
		 * Since the data comes from an array, just returning the index is
		 * sufficient to get at the data.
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
		public View getView(int position, View convertView, ViewGroup parent) {
				String temp = DATA.get(position);
				// When convertView is not null, we can reuse it directly, there is
				// no need
				// to re-inflate it. We only inflate a new View when the
				// convertView supplied
				// by ListView is null.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.single_text_list, null);
				}
				
				TextView itemName  = (TextView) convertView.findViewById(R.id.category_name_text_view);
				itemName.setText(temp);
				
				convertView.setTag(temp);
			
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The movie flag is re-read at click time and must match its value at build time, or
		// clicks open the wrong screen. With movies, position 2 is Hours; without, position 1 is
		// Hours.
		if (MyUtility.getSavedMallMovieInfo(More.this).equals("yes")) {
			if (position == 0) {
				Intent i = new Intent(More.this, MapViewScreen.class);
				// Every destination receives ActiveTab 4.
				i.putExtra("ActiveTab", 4);
				startActivity(i);
				
			} else if (position == 1) {
				Intent i = new Intent(More.this, Movies.class);
				i.putExtra("ActiveTab", 4);
				startActivity(i);
			} else if (position == 2) {
				Intent i = new Intent(More.this, Hours.class);
				i.putExtra("ActiveTab", 4);
				startActivity(i);
			} else if (position == 3) {
				Intent i = new Intent(More.this, Trends.class);
				i.putExtra("ActiveTab", 4);
				startActivity(i);
			} else if (position == 4) {
				Intent i = new Intent(More.this, JobsOpening.class);
				i.putExtra("ActiveTab", 4);
				startActivity(i);
			} else if (position == 5) {
				Intent i = new Intent(More.this, ContactUs.class);
				i.putExtra("ActiveTab", 4);
				startActivity(i);
			} else if (position == 6) {
				selectDifferentProperty();
			}

		} else {
			if (position == 0) {
				Intent i = new Intent(More.this, MapViewScreen.class);
				i.putExtra("ActiveTab", 4);
				startActivity(i);
			} else if (position == 1) {
				Intent i = new Intent(More.this, Hours.class);
				i.putExtra("ActiveTab", 4);
				startActivity(i);
			} else if (position == 2) {
				Intent i = new Intent(More.this, Trends.class);
				i.putExtra("ActiveTab", 4);
				startActivity(i);
			} else if (position == 3) {
				Intent i = new Intent(More.this, JobsOpening.class);
				i.putExtra("ActiveTab", 4);
				startActivity(i);
			} else if (position == 4) {
				Intent i = new Intent(More.this, ContactUs.class);
				i.putExtra("ActiveTab", 4);
				startActivity(i);
			} else if (position == 5) {
				selectDifferentProperty();
			}
		}
		
	}
	
	public void selectDifferentProperty() {
		// The stack size is read once before the loop. Every activity in MyUtility.stack is
		// finished by index, and then PelrorenMall is started.
		int length = MyUtility.stack.size();
		for (int i = 0; i < length; i++) {
			Activity temp = (Activity) MyUtility.stack.get(i);
			temp.finish();
		}
		Intent i = new Intent(More.this, PelrorenMall.class);
		startActivity(i);
	}
}
