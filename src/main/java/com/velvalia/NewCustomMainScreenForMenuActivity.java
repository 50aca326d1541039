/*
 * An Android screen that shows a side drawer listing the mall's feature screens and opens the one
 * tapped. onCreate finds the drawer views and has prepareList fill DATA with the rows. It then
 * installs EfficientAdapter, which draws each DATA entry as a label and an icon. A tap goes
 * through DrawerItemClickListener to selectItem, which finds the row's fixed case number by
 * comparing its label. It then marks the row through refreshBackgroundOfSelectedItem and starts
 * the matching activity. DATA is the state shared by the adapter, selectItem and
 * refreshBackgroundOfSelectedItem, and its indexes match the ListView positions.
 */
package com.velvalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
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
import android.widget.TextView;

import com.pelroren.ContactUs;
import com.pelroren.Dining;
import com.pelroren.Events;
import com.pelroren.Hours;
import com.pelroren.JobsOpening;
import com.pelroren.MallSearchWebView;
import com.pelroren.MenuActivity;
import com.pelroren.NewMapViewScreen;
import com.pelroren.ProductSearchScreen;
import com.pelroren.R;
import com.pelroren.SplashScreen;
import com.pelroren.Trends;
import com.pelroren.ViewAllStores;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;

/**
 * Activity that hosts the drawer; the cancel action in the options menu opens MenuActivity.
 */
public class NewCustomMainScreenForMenuActivity extends Activity {
	private ActionBarDrawerToggle mDrawerToggle;
	public ListView mDrawerList;
	public DrawerLayout mDrawerLayout;
	
	public CharSequence mTitle;
	public CharSequence mDrawerTitle;
	
	
	private  EfficientAdapter listAdapter;

	/**
	 * Drawer rows in display order, so index i is ListView position i; prepareList must fill it
	 * before the adapter is first asked for getCount.
	 */
	private ArrayList<ListItemHolder> DATA;
	/**
	 * One drawer row: its shown label, its icon, and the selection flag that
	 * refreshBackgroundOfSelectedItem sets.
	 */
	private class ListItemHolder {
		String listItemName;
		Drawable resource;
		boolean isSelected;
	}
	 /**
	  * The row type for items, a list that nothing fills.
	  */
	 public class MainListHolder {
		  String title;
          Drawable icon;
          boolean isSelected;
    }
    private ArrayList<MainListHolder> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_custom_screen_for_menu);

		// Both titles start as the activity's own title.
		mTitle = mDrawerTitle = getTitle();
		Log.v("Title is",mTitle.toString());
		items = new ArrayList<MainListHolder>();

		// Both views must be looked up before prepareList, because prepareList calls setAdapter on
		// mDrawerList.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		
		
		
		prepareList();
		// Replaces the adapter that prepareList set; both read the same DATA, and this one
		// inflates through the application context.
		listAdapter = new EfficientAdapter(getApplicationContext());
		mDrawerList.setAdapter(listAdapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		
	}
	
	/**
	 * Marks only the entry at position as selected and clears the rest. It walks DATA, the rows
	 * the drawer shows, and then asks the drawer adapter to redraw.
	 */
	public void refreshBackgroundOfSelectedItem(int position){
		// With 14 rows and position 2, only row 2 ends up true; a position outside 0..size-1
		// leaves every row false.
		for(int i=0;i<DATA.size();i++){
			if(position==i)
				DATA.get(i).isSelected=true;
			else
				DATA.get(i).isSelected=false;
		}
		// Makes the ListView call getView again for its visible rows.
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Passes the tapped ListView position straight to selectItem, which treats it as an index into
	 * DATA.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			System.out.println(" POSITION :: > "+ position);
			selectItem(position); 
		}
		
		
	}
	
	/**
	 * Closes the soft keyboard for the focused view, with HIDE_NOT_ALWAYS, so a keyboard the user
	 * opened explicitly stays up.
	 */
	private void hideKeyboard() {   
	    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 

	    // check if no view has focus:
	    View v = NewCustomMainScreenForMenuActivity.this.getCurrentFocus();
	    // With no focused view there is no window token to pass, so it returns without doing
	    // anything.
	    if (v == null) 
	        return;

	    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	    
	/**
	 * Builds DATA in a fixed order with between 13 and 15 rows, because Dining and Movie Listings
	 * appear only when their saved flags equal "yes".
	 */
	private void prepareList(){
			
			DATA = new ArrayList<ListItemHolder>();
			  ListItemHolder obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.home);
		   // Each icon is loaded from resources as a Drawable and kept in the row, so getView
		   // needs no resource lookup.
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_home);
		   obj.isSelected=false;
		   DATA.add(obj);
		   
		   obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.best_gift_ever);
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_gift);
		   obj.isSelected=false;
		   DATA.add(obj);
		   
		   obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.stores);
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_stores);
		   obj.isSelected=false;
		   DATA.add(obj);
		   // The comparison ignores case, so a saved "YES" also adds the Dining row right after
		   // Stores and moves every later row down one position.
		   if(MyUtility.getSavedMallDiningInfo(NewCustomMainScreenForMenuActivity.this).
				   equalsIgnoreCase("yes")){
		   
		   obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.dining);
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_dining);
		   obj.isSelected=false;
		   DATA.add(obj);
		   }
		   
		   obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.products_search);
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_productsearch);
		   obj.isSelected=false;
		   DATA.add(obj);
		   
		   obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.deals);
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_deals);
		   obj.isSelected=false;
		   DATA.add(obj);
		   
		   obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.events);
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_events);
		   obj.isSelected=false;
		   DATA.add(obj);
		   
		   obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.trends);
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_trends);
		   obj.isSelected=false;
		   DATA.add(obj);
		   
		   obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.directions);
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_directions);
		   obj.isSelected=false;
		   DATA.add(obj);
		   
		   obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.parking_reminder);
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_parking);
		   obj.isSelected=false;
		   DATA.add(obj);
		   
		   obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.hours);
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_hours);
		   obj.isSelected=false;
		   DATA.add(obj);
		   
		   // Movie Listings goes right after Hours when its flag is set, so Job Openings, Contact
		   // Us and the new-mall row each move down one position.
		   if(MyUtility.getSavedMallMovieInfo(NewCustomMainScreenForMenuActivity.this).
				   equalsIgnoreCase("yes")){
		   
		   obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.movie_listing);
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_movies);
		   obj.isSelected=false;
		   DATA.add(obj);
		   }
		   
		   obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.job_openings);
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_jobs);
		   obj.isSelected=false;
		   DATA.add(obj);
		   
		   obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.contact_us);
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_contactus);
		   obj.isSelected=false;
		   DATA.add(obj);
		   
		   obj = new ListItemHolder();
		   obj.listItemName= getString(R.string.show_new_mall);
		   // The new-mall row uses the same icon as Contact Us.
		   obj.resource=getResources().getDrawable(R.drawable.mainmenu_icon_contactus);
		   obj.isSelected=false;
		   DATA.add(obj);
		   
		   // Gives the list an adapter built on the activity context; onCreate replaces it right
		   // after this method returns.
		   mDrawerList.setAdapter(new EfficientAdapter(this));
	}
	
	/**
	 * The case numbers are the rows prepareList gives when Dining is shown and Movie is not: Products
	 * 4, Events 6, Trends 7, Directions 8, Hours 10, Jobs 11, Contact 12, new mall 13. The tapped row
	 * is mapped to its case through its label, so each row opens its screen whatever the flags.
	 */
	private void selectItem(int position) {
		// Index in this array is the case number below; movie_listing is not in it, so that row
		// keeps caseNo -1.
		int[] caseLabels = {R.string.home, R.string.best_gift_ever, R.string.stores, R.string.dining,
				R.string.products_search, R.string.deals, R.string.events, R.string.trends, R.string.directions,
				R.string.parking_reminder, R.string.hours, R.string.job_openings, R.string.contact_us, R.string.show_new_mall};
		int caseNo = -1;
		for(int i=0;i<caseLabels.length;i++){
			// Matching goes by label, not position: with Dining hidden, position 3 holds
			// products_search, so caseNo becomes 4 and Product Search opens.
			if(getString(caseLabels[i]).equals(DATA.get(position).listItemName))
				caseNo=i;
		}
		switch (caseNo) {
		
		case 0:
			// Each case that handles a tap checks the row in the ListView and then sets DATA's
			// flags, so the row is both checked and flagged.
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			Intent intentGift=new Intent(this,MallSearchWebView.class);
			// REORDER_TO_FRONT brings an existing instance of the target activity to the top of
			// the task instead of stacking a new one.
			intentGift.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentGift);
			break;
		
		case 2:
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			Intent i=new Intent(this,ViewAllStores.class);
			// Mall id, name and property id come from saved settings and are passed under the keys
			// ViewAllStores reads.
			i.putExtra("mallId", MyUtility.getSavedMallId(this));
			i.putExtra("mallName", MyUtility.getSavedMallName(this));
			i.putExtra("mallTrackingId", MyUtility.getSavedPropertyId(this));
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			break;
		case 3:
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			Intent intent=new Intent(this,Dining.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case 4:
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			Intent intentProduct = new Intent(this,ProductSearchScreen.class);
			// Product search is given only the saved mall id.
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
		case 13:
			mDrawerList.setItemChecked(position, true);
			refreshBackgroundOfSelectedItem(position);
			// Saves the literal string "null" as the mall id before SplashScreen is started.
			MyUtility.saveMallId(this, "null");
			Intent intentSplash = new Intent(this,SplashScreen.class);
			intentSplash.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentSplash);
			break;

		// Best Gift Ever, Deals, Parking Reminder and Movie Listings (-1) do nothing: no check mark
		// and no screen change.
		default:
			break;
		}
		
}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The action bar buttons come from the cancel menu resource.
		getMenuInflater().inflate(R.menu.cancel, menu);
        return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		switch(item.getItemId()){
		
			case R.id.action_cancel:
				// Opens MenuActivity; the pending-transition override must come after
				// startActivity for the still and left_to_right animations to apply to this
				// change.
				Intent menu=new Intent(getApplicationContext(), MenuActivity.class);
				startActivity(menu);
				overridePendingTransition(R.anim.still, R.anim.left_to_right);
				handled = true;
				break;
			default:
				// Any other item, the home button included, is left to the framework, and its
				// answer is what gets returned.
				handled = super.onOptionsItemSelected(item);
				break;
		}
		
		
		return handled;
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
	 * Draws DATA rows in the menu_list_style layout; getCount follows DATA's size, so a change to
	 * DATA needs notifyDataSetChanged.
	 */
	private class EfficientAdapter extends BaseAdapter{
        private LayoutInflater mInflater;

        public EfficientAdapter(Context context){
              mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount(){
              return DATA.size();
        }

        @Override
        public Object getItem(int position){
              // Returns the boxed position, not the row; callers that need the row must read DATA
              // or the view's tag.
              return position;
        }

        @Override
        public long getItemId(int position){
              return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
              ListItemHolder temp = DATA.get(position);
              // Recycled rows are reused as they are, and only a fresh row is inflated, with no
              // parent, so its root layout params from the XML are not applied.
              if(convertView == null){
            	  convertView = mInflater.inflate(R.layout.menu_list_style, null);
              }

              // The bold font file is read from the app's assets on every getView call and applied
              // to the label.
              Typeface myTypeface = Typeface.createFromAsset(getAssets(),  "Proxima Nova Bold.ttf");
              TextView myTextView = (TextView)convertView.findViewById(R.id.txt_label);
              ImageView imageView=(ImageView)convertView.findViewById(R.id.icon);
              
              myTextView.setTypeface(myTypeface);
              myTextView.setText(temp.listItemName);
              // The icon is cleared first so a recycled row never keeps the previous row's
              // drawable.
              imageView.setImageDrawable(null);
              imageView.setImageDrawable(temp.resource);
              // The row's ListItemHolder is kept as the view's tag for code that reads it back
              // from the view.
              convertView.setTag(temp);
              return convertView;
        }
  }
}
