/*
 * Lists the search options for the saved mall and opens the chosen one. Product search is always
 * the first row. A movie-times row is added second only when the saved movie-info flag is "yes".
 * The adapter reads the shared DATA list, and onItemClick maps row positions straight to screens,
 * so the order in prepareList must match the switch.
 */
package com.pelroren;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelroren.util.CustomTypefaceSpan;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;
import java.util.Locale;

public class Search extends NewCustomMainScreen implements AdapterView.OnItemClickListener {

  private  ArrayList<ListItemHolder> DATA;
  private ListView listView;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    FrameLayout container = (FrameLayout) findViewById( R.id.content_frame );
    container.setBackgroundDrawable(getResources().getDrawable(R.drawable.bgnew) );
    
    listView = new ListView(this);
    listView.setBackgroundColor(Color.TRANSPARENT);
    container.addView(listView);
    
    Typeface fontProximaBold = Typeface.createFromAsset(getAssets(), "Proxima Nova Bold.ttf");
 	SpannableStringBuilder SS = new SpannableStringBuilder(getString(R.string.search));
 	// The bold Proxima Nova span covers the whole title string, from 0 to its length.
 	SS.setSpan (new CustomTypefaceSpan("", fontProximaBold), 0, getString(R.string.search).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
 	setTitle(SS);
    
    prepareList();
  }

  private void prepareList() {
	  DATA = new ArrayList<ListItemHolder>();
	  ListItemHolder tmp = new ListItemHolder();
	  tmp.listItemName = getString(R.string.product_search).toUpperCase(Locale.US);
	  DATA.add(tmp);
	  
	  String tempMallMovieInfo = "";
		  // Compared case-insensitively, so "YES" also adds the movie row.
		  tempMallMovieInfo = MyUtility.getSavedMallMovieInfo(this);
	  if(tempMallMovieInfo.equalsIgnoreCase("yes") )
	  {
		  tmp = new ListItemHolder();
		  tmp.listItemName = getString(R.string.movie_times);
		  DATA.add(tmp);
		  
	  }
	  listView.setAdapter(new EfficientAdapter(this));
	  listView.setOnItemClickListener(this);
  }

  private class EfficientAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    public EfficientAdapter(Context context) {
      mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
      return DATA.size();
    }

    public Object getItem(int position) {
      // Returns the position rather than the holder. Callers needing the row's data use the view's
      // tag, set in getView.
      return position;
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      ListItemHolder temp = DATA.get(position);
      // Recycled rows are reused, and only a null convertView inflates a new one.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.single_text_list, null);
      }
      ((TextView) convertView.findViewById(R.id.category_name_text_view))
          .setText(temp.listItemName);
      convertView.setTag(temp);
      return convertView;
    }
  }

  private class ListItemHolder {
    String listItemName;
  }

@Override
public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	// Position 0 is always product search. Position 1 exists only when the movie row was added, so
	// case 1 runs only in that case.
	switch(position) {
	case 0:
	{
		Intent i = new Intent(Search.this, ProductSearchScreen.class);
	    // The product search screen receives the saved mall id under "mallId".
	    i.putExtra("mallId", MyUtility.getSavedMallId(this));
	    startActivity(i);
	    break;
	}
	case 1:
	{
		Intent i = new Intent(Search.this, Movies.class);
	    startActivity(i);
	    break;
	}
	
	}
	
}


public void onResume()
{
	super.onResume();
	// Passes 1 to the base screen's refresh of the selected item's background.
	super.refreshBackgroundOfSelectedItem(1);
}
}
