/*
 * Sets up an activity whose action bar is replaced by a custom layout with a title view, a menu
 * button that slides in MenuActivity and a back button that acts like the system back key. It also
 * holds a navigation list: prepareList fills DATA, EfficientAdapter draws DATA as rows, and
 * DrawerItemClickListener passes a tapped row's position to selectItem. The dining and movie rows
 * appear only when the saved mall settings read "yes". selectItem turns a position back into a
 * fixed index using the same two settings and starts the matching screen, so the row order in
 * prepareList and the mapping in selectItem must change together.
 */
package com.pelroren;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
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

public class NewCustomMainScreen extends Activity {

	/**
	 * Read in selectItem without a null check, so it must be assigned before any row click reaches
	 * selectItem.
	 */
	public ListView mDrawerList;
	/**
	 * Menu entries in display order, rebuilt from scratch by prepareList; the adapter reads it
	 * directly, so a row's position equals its index here.
	 */
	private ArrayList<ListItemHolder> DATA;
	private EfficientAdapter listAdapter;

	CustomTextView mTitleTextView;

	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Both this and mTitle start as the activity title in onCreate.
	 */
	public CharSequence mDrawerTitle;
	public CharSequence mTitle;
	ImageView imgMenu;
	ImageView imgBack;

	/**
	 * Selection list read by refreshBackgroundOfSelectedItem; onCreate creates it empty, and the
	 * local of the same name in prepareList never touches it.
	 */
	private ArrayList<MainListHolder> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_custom_screen);

		mTitle = mDrawerTitle = getTitle();
		Log.v("Title is", mTitle.toString());
		items = new ArrayList<NewCustomMainScreen.MainListHolder>();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// setDisplayOptions replaces every display option with DISPLAY_SHOW_CUSTOM alone, so flags
		// set earlier, such as home-as-up, are cleared and only the custom view is shown.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.action_bar_for_all);
		// The inflated custom view is read back so its children can be looked up.
		View mCustomView = getActionBar().getCustomView();

		mTitleTextView = (CustomTextView) mCustomView
				.findViewById(R.id.title_text);

		imgMenu = (ImageView) mCustomView.findViewById(R.id.img_menu);
		imgBack = (ImageView) mCustomView.findViewById(R.id.img_back);
		RelativeLayout mRelativeLayout = (RelativeLayout) mCustomView
				.findViewById(R.id.relative_parent);
		// The relative_parent layout found inside it is then installed as the custom view itself.
		getActionBar().setCustomView(mRelativeLayout);
		
		imgMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent menu = new Intent(getApplicationContext(),
						MenuActivity.class);
				startActivity(menu);
				// The new screen plays right_to_left as it enters while this one stays still
				// beneath it.
				overridePendingTransition(R.anim.right_to_left, R.anim.still);
			}
		});

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Sets isSelected on the entry at position and clears it on every other one, so at most one
	 * stays selected; a position outside 0 to size-1 leaves none selected. It works on items, not
	 * DATA, and does nothing while items is empty.
	 */
	public void refreshBackgroundOfSelectedItem(int position) {
		for (int i = 0; i < items.size(); i++) {
			if (position == i) {
				items.get(i).isSelected = true;
			} else {
				items.get(i).isSelected = false;
			}
		}
	}

	/**
	 * Needs the window token of the focused view; with no focused view there is no token and the
	 * call is skipped.
	 */
	private void hideKeyboard() {

		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = this.getCurrentFocus();
		if (v != null) {
			inputManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * Rows in order: home, gift, stores, optional dining, product search, deals, events, trends,
	 * directions, parking, hours, optional movies, jobs, contact, new mall. That gives 15 rows
	 * with both optional entries and 13 with neither.
	 */
	private void prepareList() {

		DATA = new ArrayList<NewCustomMainScreen.ListItemHolder>();

		// This local shadows the items field, so the field's MainListHolder list is left as it
		// was.
		ListItemHolder items = new ListItemHolder();
		items.listItemName = getString(R.string.home);
		items.resource = getResources()
				.getDrawable(R.drawable.mainmenu_icon_home);
		items.isSelected = false;
		DATA.add(items);

		items = new ListItemHolder();
		items.listItemName = getString(R.string.best_gift_ever);
		items.resource = getResources().getDrawable(
				R.drawable.mainmenu_icon_gift);
		items.isSelected = false;
		DATA.add(items);

		items = new ListItemHolder();
		items.listItemName = getString(R.string.stores);
		items.resource = getResources()
				.getDrawable(R.drawable.mainmenu_icon_stores);
		items.isSelected = false;
		DATA.add(items);

		// The test ignores case, so "YES" also adds the row; selectItem repeats the same test.
		if (MyUtility.getSavedMallDiningInfo(NewCustomMainScreen.this)
				.equalsIgnoreCase("yes")) {
			items = new ListItemHolder();
			items.listItemName = getString(R.string.dining);
			items.resource = getResources().getDrawable(
					R.drawable.mainmenu_icon_dining);
			items.isSelected = false;
			DATA.add(items);
		}

		items = new ListItemHolder();
		items.listItemName = getString(R.string.products_search);
		items.resource = getResources().getDrawable(
				R.drawable.mainmenu_icon_productsearch);
		items.isSelected = false;
		DATA.add(items);

		items = new ListItemHolder();
		items.listItemName = getString(R.string.deals);
		items.resource = getResources().getDrawable(
				R.drawable.mainmenu_icon_deals);
		items.isSelected = false;
		DATA.add(items);

		items = new ListItemHolder();
		items.listItemName = getString(R.string.events);
		items.resource = getResources().getDrawable(
				R.drawable.mainmenu_icon_events);
		items.isSelected = false;
		DATA.add(items);

		items = new ListItemHolder();
		items.listItemName = getString(R.string.trends);
		items.resource = getResources().getDrawable(
				R.drawable.mainmenu_icon_trends);
		items.isSelected = false;
		DATA.add(items);

		items = new ListItemHolder();
		items.listItemName = getString(R.string.directions);
		items.resource = getResources().getDrawable(
				R.drawable.mainmenu_icon_directions);
		items.isSelected = false;
		DATA.add(items);

		items = new ListItemHolder();
		items.listItemName = getString(R.string.parking_reminder);
		items.resource = getResources().getDrawable(
				R.drawable.mainmenu_icon_parking);
		items.isSelected = false;
		DATA.add(items);

		items = new ListItemHolder();
		items.listItemName = getString(R.string.hours);
		items.resource = getResources()
				.getDrawable(R.drawable.mainmenu_icon_hours);
		items.isSelected = false;
		DATA.add(items);

		// With dining present the movie row lands at position 11, right after hours.
		if (MyUtility.getSavedMallMovieInfo(NewCustomMainScreen.this)
				.equalsIgnoreCase("yes")) {
			items = new ListItemHolder();
			items.listItemName = getString(R.string.movie_listing);
			items.resource = getResources().getDrawable(
					R.drawable.mainmenu_icon_movies);
			items.isSelected = false;
			DATA.add(items);
		}

		items = new ListItemHolder();
		items.listItemName = getString(R.string.job_openings);
		items.resource = getResources()
				.getDrawable(R.drawable.mainmenu_icon_jobs);
		items.isSelected = false;
		DATA.add(items);

		items = new ListItemHolder();
		items.listItemName = getString(R.string.contact_us);
		items.resource = getResources().getDrawable(
				R.drawable.mainmenu_icon_contactus);
		items.isSelected = false;
		DATA.add(items);

		items = new ListItemHolder();
		items.listItemName = getString(R.string.show_new_mall);
		items.resource = getResources().getDrawable(
				R.drawable.mainmenu_icon_contactus);
		items.isSelected = false;
		DATA.add(items);
	}

	/** Starts the screen for the chosen menu entry */
	private void selectItem(int position) {

		// Positions are mapped to fixed indexes that match the list with dining present and movie absent.
		// Positions without a case, such as 1, 5 and 9, start nothing.
		int index = position;
		// Without dining, every later row sits one place higher, so the index is pushed back by
		// one: position 3, product search, becomes index 4.
		if (!MyUtility.getSavedMallDiningInfo(NewCustomMainScreen.this)
				.equalsIgnoreCase("yes") && index >= 3) {
			index++;
		}
		// With movies, index 11 is the movie row and becomes -1, which matches no case; later rows
		// step down one, so position 14 with dining, show new mall, becomes 13.
		if (MyUtility.getSavedMallMovieInfo(NewCustomMainScreen.this)
				.equalsIgnoreCase("yes") && index >= 11) {
			index = (index == 11) ? -1 : index - 1;
		}
		switch (index) {

		case 0:

			// Home
			mDrawerList.setItemChecked(position, true);
			// The raw position, not the mapped index, is checked and marked because it is the row
			// actually shown.
			refreshBackgroundOfSelectedItem(position);

			Intent intent = new Intent(NewCustomMainScreen.this,
					MallSearchWebView.class);
			// REORDER_TO_FRONT brings an instance of the target already in this task to the front
			// instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;

		case 2:
			// Stores (Generic Store)
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);

			Intent i = new Intent(NewCustomMainScreen.this, ViewAllStores.class);
			// The mall id, name and property id go out under the keys mallId, mallName and
			// mallTrackingId.
			i.putExtra("mallId",
					MyUtility.getSavedMallId(NewCustomMainScreen.this));
			i.putExtra("mallName",
					MyUtility.getSavedMallName(NewCustomMainScreen.this));
			i.putExtra(
					"mallTrackingId",
					MyUtility.getSavedPropertyId(NewCustomMainScreen.this));
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			break;

		case 3:
			// Dining
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);

			Intent dealsIntent = new Intent(NewCustomMainScreen.this,
					Dining.class);
			dealsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(dealsIntent);
			break;

		case 4:
			// Product Search
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);

			Intent intentProduct = new Intent(NewCustomMainScreen.this,
					ProductSearchScreen.class);
			// Product search receives only the mall id.
			intentProduct.putExtra("mallId",
					MyUtility.getSavedMallId(NewCustomMainScreen.this));
			intentProduct.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentProduct);
			break;

		case 6:
			// Events
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);

			Intent intentEvents = new Intent(NewCustomMainScreen.this,
					Events.class);
			intentEvents.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentEvents);
			break;

		case 7:
			// Trends
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);

			Intent intentTrends = new Intent(NewCustomMainScreen.this,
					Trends.class);
			intentTrends.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentTrends);
			break;

		case 8:
			// Map View
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);

			Intent intentDirections = new Intent(NewCustomMainScreen.this,
					NewMapViewScreen.class);
			intentDirections.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentDirections);
			break;

		case 10:
			// Malls Hours
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);

			Intent intentHours = new Intent(NewCustomMainScreen.this,
					Hours.class);
			intentHours.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentHours);
			break;

		case 11:
			// Job Openings
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);

			Intent intentJobOpenings = new Intent(NewCustomMainScreen.this,
					JobsOpening.class);
			intentJobOpenings.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentJobOpenings);
			break;

		case 12:
			// Contact Us
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);

			Intent intentContact = new Intent(NewCustomMainScreen.this,
					ContactUs.class);
			intentContact.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentContact);
			break;

		case 13:
			// Show New Mall
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);

			// Clear mall Id we have saved
			MyUtility.saveMallId(NewCustomMainScreen.this, "null");

			// The saved id is now the text "null", not a null reference, when SplashScreen opens.
			Intent intentSplash = new Intent(NewCustomMainScreen.this,
					SplashScreen.class);
			intentSplash.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentSplash);
			break;
		}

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
		// Handled ids start their screen and return true; any other id goes to the base class and
		// its result is returned.
		switch (item.getItemId()) {

		// Opens MallSearchWebView without the REORDER_TO_FRONT flag that selectItem uses.
		case R.id.img_back:
			Intent mallSearchWebView = new Intent(getApplicationContext(),
					MallSearchWebView.class);
			startActivity(mallSearchWebView);
			break;

		case R.id.menu:
			Intent menu = new Intent(getApplicationContext(), MenuActivity.class);
			startActivity(menu);
			overridePendingTransition(R.anim.right_to_left, R.anim.still);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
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
	 * getCount reads DATA directly, so prepareList must have built it before the list asks for
	 * rows.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return DATA.size();
		}

		/**
		 * Returns the position itself, boxed, not the holder; the entry is reached through DATA or
		 * the row's tag.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemHolder temp = DATA.get(position);
			// Recycled rows are reused as they are; only a missing row is inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.menu_list_style, null);
			}

			// The font is loaded from the assets folder again on every call, once per row drawn.
			Typeface myTypeface = Typeface.createFromAsset(getAssets(),
					"Proxima Nova Bold.ttf");
			TextView myTextView = (TextView) convertView
					.findViewById(R.id.txt_label);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.icon);
			myTextView.setTypeface(myTypeface);

			myTextView.setText(temp.listItemName);
			imageView.setImageDrawable(null);
			imageView.setImageDrawable(temp.resource);
			// Tagging the row with its holder lets code that has only the view reach the entry.
			convertView.setTag(temp);
			return convertView;
		}
	}

	/**
	 * One menu row: its label, its icon and a selection flag that prepareList sets to false.
	 */
	private class ListItemHolder {

		String listItemName;
		Drawable resource;
		boolean isSelected;
	}

	/**
	 * Entry type of the items list; refreshBackgroundOfSelectedItem rewrites its isSelected flag,
	 * and title and icon are not read in this class.
	 */
	public class MainListHolder {
		String title;
		Drawable icon;
		boolean isSelected;
	}

	/* The click listener for ListView in the navigation drawer */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		/**
		 * Prints the tapped position to standard output and passes it unchanged to selectItem,
		 * which does the index mapping.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println(" POSITION :: > " + position);
			selectItem(position);
		}
	}

}
