/*
 * Shows a common screen with a custom action bar whose menu icon opens MenuActivity and whose back
 * icon acts as the back button. It also builds the navigation drawer rows and routes a tapped row
 * to the matching activity. prepareList fills DATA in display order and EfficientAdapter draws
 * DATA. A tapped row goes from DrawerItemClickListener to selectItem, which uses menuIndex to turn
 * the row position into a fixed case number. prepareList and menuIndex both read the saved dining
 * and movie flags, so the two must change together or taps open the wrong screen.
 */
package com.pelroren;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroren.util.MyUtility;
import com.velvalia.CustomTextView;

import java.util.ArrayList;

public class NewCustomMainScreenForFragments extends FragmentActivity {
	/**
	 * Rows whose isSelected flag refreshBackgroundOfSelectedItem rewrites; it is created empty in
	 * onCreate.
	 */
	private ArrayList<MainListHolder> items;
	
	private ActionBarDrawerToggle mDrawerToggle;
	CustomTextView mTitleTextView;
	ImageView imgMenu;
	ImageView imgBack;

	public CharSequence mDrawerTitle;
	public CharSequence mTitle;
	public ListView mDrawerList;
	private EfficientAdapter listAdapter;
	/**
	 * Drawer rows in display order, rebuilt by prepareList; the adapter reads its size and
	 * entries, so a position here is the raw position that menuIndex maps.
	 */
	private ArrayList<ListItemHolder> DATA;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_custom_screen);
		
		// Both titles start out as the activity's own title.
		mTitle = mDrawerTitle = getTitle();
		
		Log.v("Title is",""+mTitle.toString());
		
		
		// Must exist before refreshBackgroundOfSelectedItem runs, since that loop reads its size.
		items = new ArrayList<NewCustomMainScreenForFragments.MainListHolder>();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The title and icon references are looked up in the inflated layout before its
		// relative_parent view is installed as the custom view in its place.
		getActionBar().setCustomView(R.layout.action_bar_for_all);
		View mCustomView = getActionBar().getCustomView();
		
		mTitleTextView = (CustomTextView) mCustomView.findViewById(R.id.title_text);
		imgMenu = (ImageView) mCustomView.findViewById(R.id.img_menu);
		imgBack = (ImageView) mCustomView.findViewById(R.id.img_back);
		RelativeLayout mRelativeLayout = (RelativeLayout) mCustomView.findViewById(R.id.relative_parent);
		getActionBar().setCustomView(mRelativeLayout);
		// Opens the menu screen with the right_to_left enter animation while the current screen
		// stays still.
		imgMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent menu = new Intent(getApplicationContext(),MenuActivity.class);
				startActivity(menu);
				overridePendingTransition(R.anim.right_to_left, R.anim.still);
			}
		});
		
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back icon behaves exactly like the hardware back button.
				onBackPressed();
			}
		});
		
	}

	/**
	 * Marks only the entry at position as selected; for three entries and position 2 the flags
	 * become false, false, true, and a position outside the list clears every flag.
	 */
	public void refreshBackgroundOfSelectedItem(int position) {

		for (int i = 0; i < items.size(); i++) {
			if(position == i){
				items.get(i).isSelected = true;
			} else {
				items.get(i).isSelected = false;
			}
		}
	}

	/**
	 * Hides the soft keyboard using the focused view's window token; with no focused view there is
	 * nothing to hide and the call is skipped.
	 */
	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		View v = getCurrentFocus();
		if (v != null)
			inputManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Row model for items; in the shown code only isSelected is written, by
	 * refreshBackgroundOfSelectedItem.
	 */
	public class MainListHolder {
		Drawable icon;
		String title;
		boolean isSelected;
	}
	
	// this method is used to prepare list
	private void prepareList() {
		// Replaces DATA with a fresh list each call, so the add order below fixes every row
		// position that menuIndex and selectItem depend on.
		DATA = new ArrayList<ListItemHolder>();
		
		ListItemHolder listItemHolder;
		// adding Home in first position
		listItemHolder = new ListItemHolder();
		listItemHolder.listItemName = getString(R.string.home);
		listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_home);
		listItemHolder.isSelected = false;
		DATA.add(listItemHolder);

		// adding Best Gift EVER
		listItemHolder = new ListItemHolder();
		listItemHolder.listItemName = getString(R.string.best_gift_ever);
		listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_gift);
		listItemHolder.isSelected = false;
		DATA.add(listItemHolder);

		// adding Stores
		listItemHolder = new ListItemHolder();
		listItemHolder.listItemName = getString(R.string.stores);
		listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_stores);
		listItemHolder.isSelected = false;
		DATA.add(listItemHolder);

		// adding Dining
		if(MyUtility.getSavedMallDiningInfo(this).equalsIgnoreCase("yes")){
			listItemHolder = new ListItemHolder();
			listItemHolder.listItemName = getString(R.string.dining);
			listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_dining);
			listItemHolder.isSelected = false;
			DATA.add(listItemHolder);
		}
		

		// adding Products search
		listItemHolder = new ListItemHolder();
		listItemHolder.listItemName = getString(R.string.products_search);
		listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_productsearch);
		listItemHolder.isSelected = false;
		DATA.add(listItemHolder);
		
		// adding Deals
		listItemHolder = new ListItemHolder();
		listItemHolder.listItemName = getString(R.string.deals);
		listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_deals);
		listItemHolder.isSelected = false;
		DATA.add(listItemHolder);
		
		// adding Events
		listItemHolder = new ListItemHolder();
		listItemHolder.listItemName = getString(R.string.events);
		listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_events);
		listItemHolder.isSelected = false;
		DATA.add(listItemHolder);
		
		// adding Trends
		listItemHolder = new ListItemHolder();
		listItemHolder.listItemName = getString(R.string.trends);
		listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_trends);
		listItemHolder.isSelected = false;
		DATA.add(listItemHolder);
		
		// adding Directions
		listItemHolder = new ListItemHolder();
		listItemHolder.listItemName = getString(R.string.directions);
		listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_directions);
		listItemHolder.isSelected = false;
		DATA.add(listItemHolder);
		
		// adding Parking Reminder
		listItemHolder = new ListItemHolder();
		listItemHolder.listItemName = getString(R.string.parking_reminder);
		listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_parking);
		listItemHolder.isSelected = false;
		DATA.add(listItemHolder);
		
		// adding Hours
		listItemHolder = new ListItemHolder();
		listItemHolder.listItemName = getString(R.string.hours);
		listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_hours);
		listItemHolder.isSelected = false;
		DATA.add(listItemHolder);
		
		// adding Movie Listing
		if(MyUtility.getSavedMallMovieInfo(this).equalsIgnoreCase("yes")){
			listItemHolder = new ListItemHolder();
			listItemHolder.listItemName = getString(R.string.movie_listing);
			listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_movies);
			listItemHolder.isSelected = false;
			DATA.add(listItemHolder);
		}

		// adding Job Openings
		listItemHolder = new ListItemHolder();
		listItemHolder.listItemName = getString(R.string.job_openings);
		listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_jobs);
		listItemHolder.isSelected = false;
		DATA.add(listItemHolder);
		
		// adding Contact Us
		listItemHolder = new ListItemHolder();
		listItemHolder.listItemName = getString(R.string.contact_us);
		listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_contactus);
		listItemHolder.isSelected = false;
		DATA.add(listItemHolder);
		
		// adding Show Missing Mall
		listItemHolder = new ListItemHolder();
		// Always the last row; it uses the contact-us icon and reaches case 13 in selectItem.
		listItemHolder.listItemName = getString(R.string.show_new_mall);
		listItemHolder.resource = getResources().getDrawable(R.drawable.mainmenu_icon_contactus);
		listItemHolder.isSelected = false;
		DATA.add(listItemHolder);
	}
	
	/* The click listener for ListView in the navigation drawer */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Prints the raw row position, before menuIndex maps it.
			System.out.println(" POSITION :: > " + position);
			selectItem(position);
		}
	}

	/**
	 * Each handled case checks the tapped row, updates the selection flags and starts its screen
	 * with FLAG_ACTIVITY_REORDER_TO_FRONT, so an instance already in the task is brought forward
	 * instead of a new one being made. Cases 1, 5 and 9 (Best Gift, Deals, Parking Reminder) and
	 * the -1 from Movie Listing fall to default and do nothing.
	 */
	private void selectItem(int position) {
		Intent intent;
		// Switching on menuIndex rather than the raw position keeps the case numbers fixed
		// whichever optional rows are shown.
		switch (menuIndex(position)) {
		// HOME
		case 0:
			// setItemChecked and the selection refresh use the raw position because they index the
			// rows as displayed.
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			intent = new Intent(this, MallSearchWebView.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;

		case 2:
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			intent = new Intent(this, ViewAllStores.class);
			// Stores receives the saved mall id, mall name and property id under the keys mallId,
			// mallName and mallTrackingId.
			intent.putExtra("mallId", MyUtility.getSavedMallId(this));
			intent.putExtra("mallName", MyUtility.getSavedMallName(this));
			intent.putExtra("mallTrackingId", MyUtility.getSavedPropertyId(this));
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
			
		case 3:
			
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			Intent dealsIntent = new Intent(this, Dining.class);
			dealsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(dealsIntent);
			
			break;
		case 4:
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			Intent intentProduct = new Intent(this, ProductSearchScreen.class);
			intentProduct.putExtra("mallId", MyUtility.getSavedMallId(this));
			intentProduct.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentProduct);
			
			break;
		case 6:
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			Intent intentEvents = new Intent(this, Events.class);
			intentEvents.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentEvents);
			
			break;
		case 7:
			
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			Intent intentTrends = new Intent(this, Trends.class);
			intentTrends.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentTrends);
			
			break;
		case 8:
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			Intent intentDirections = new Intent(this, NewMapViewScreen.class);
			intentDirections.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentDirections);
			
			break;
		case 10:
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			Intent intentHours = new Intent(this, Hours.class);
			intentHours.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentHours);
			
			break;
		case 11:
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			
			Intent intentJobOpenings = new Intent(this, JobsOpening.class);
			intentJobOpenings.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentJobOpenings);
			
			break;
		case 12:
			
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			Intent intentContact = new Intent(this, ContactUs.class);
			intentContact.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentContact);
			
			break;
		case 13: // "Show missing mall"
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			// Saves the literal string "null" as the mall id before the splash screen opens.
			MyUtility.saveMallId(this, "null");
			Intent intentSplash = new Intent(this, SplashScreen.class);
			intentSplash.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentSplash);
			break;

		default:
			break;
		} 
	}

	/**
	 * Maps a drawer row position to the case numbering used in selectItem, which counts Dining and
	 * leaves out Movie Listing. The Movie Listing row maps to -1.
	 */
	private int menuIndex(int position) {
		// Example with dining off and movies on: row 10 is Movie Listing, becomes 11 and returns
		// -1, while row 11 (Job Openings) becomes 12 and then 11.
		int index = position;
		// Without Dining, rows from 3 onward are one short of their case number, so Product Search
		// at row 3 becomes case 4.
		if (!MyUtility.getSavedMallDiningInfo(this).equalsIgnoreCase("yes") && index >= 3)
			index++;
		// After the dining step, Movie Listing sits at index 11 and every later row is one past
		// its case number; with both flags on, row 12 (Job Openings) becomes 11.
		if (MyUtility.getSavedMallMovieInfo(this).equalsIgnoreCase("yes")) {
			if (index == 11)
				return -1;
			if (index > 11)
				index--;
		}
		return index;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the two ids handled here; any other item returns whatever the superclass
		// returns.
		boolean retBool = true;
		switch (item.getItemId()) {
		case R.id.menu:
			Intent menu = new Intent(getApplicationContext(),MenuActivity.class);
			startActivity(menu);
			overridePendingTransition(R.anim.right_to_left, R.anim.still);
			break;
			
		// This menu id opens MallSearchWebView, unlike the custom back icon, which calls
		// onBackPressed.
		case R.id.img_back:
			Intent mallSearchWebView = new Intent(getApplicationContext(), MallSearchWebView.class);
			startActivity(mallSearchWebView);
			break;
		default:
			retBool = super.onOptionsItemSelected(item);
		}
		return retBool;
	}
	

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Draws the rows in DATA; getItem and getItemId both return the position, and the row's holder
	 * is reachable through the view's tag.
	 */
	private class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
 
        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
 
        @Override
        public int getCount() {
            // Reads DATA at call time, so DATA must already be built when the list asks for its
            // count.
            return DATA.size();
        }
 
        @Override
        public Object getItem(int position) {
            return position;
        }
 
        @Override
        public long getItemId(int position) {
            return position;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
          ListItemHolder temp = DATA.get(position);
 
            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to reinflate it. We only inflate a new View when the convertView
            // supplied
            // by ListView is null.
            if (convertView == null) {
                // A new row is inflated only when the list offers no recycled view; a recycled one
                // is filled in again below.
                convertView = mInflater.inflate(
                        R.layout.menu_list_style, null);  
            }
              
        // The typeface is loaded from the asset again on every getView call.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(),
      			"Proxima Nova Bold.ttf");
        
        TextView myTextView = (TextView) convertView.findViewById(R.id.txt_label);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.icon);
        
        myTextView.setTypeface(myTypeface);
        myTextView.setText(temp.listItemName);

        // Clears the drawable a recycled row still shows before the new icon is set.
        imageView.setImageDrawable(null);
        imageView.setImageDrawable(temp.resource);

        // The tag carries the row's holder, so code holding only the row view can reach its label
        // and icon.
        convertView.setTag(temp);
 
            return convertView;
        }
 
       
 
    }
        
        
        /**
         * Row model for DATA: label, icon and a selection flag that prepareList sets to false.
         */
        private class ListItemHolder{
        	String listItemName;
        	Drawable resource;
        	boolean isSelected;
        }
        
}
