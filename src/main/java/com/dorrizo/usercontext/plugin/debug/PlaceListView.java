/*
 * Base for debug lists of places. It builds a list view backed by a string array adapter, forwards
 * taps by position to onItemSelected, and registers with the dialog so each refresh event calls
 * refresh. Subclasses fill getItems and call notifyDataSetChanged on getAdapter. They must also
 * add getListView to the layout themselves, because this constructor doesn't.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.ui.widget.DebugDialog;

import java.util.ArrayList;

public abstract class PlaceListView extends LinearLayout {

  /**
   * Backs the adapter directly, so it must be changed in place; the adapter holds this same list.
   */
  private final ArrayList<String> items;
  private final ArrayAdapter<String> adapter;
  private final ListView listView;
  private ContextPlaceConnector connector;
  private DebugDialog dialog;
  private Context context;

  public PlaceListView(Context context, ContextPlaceConnector contextPlaceConnector,
      DebugDialog debugDialog) {
    super(context);
    connector = contextPlaceConnector;
    dialog = debugDialog;
    this.context = context;

    listView = new ListView(context);
    items = new ArrayList<String>();
    TypedValue typedValue = new TypedValue();
    final Theme theme1 = context.getTheme();
    theme1.resolveAttribute(android.R.attr.colorBackground, typedValue, true);
    setBackgroundColor(getResources().getColor(typedValue.resourceId));
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        onItemSelected(arg2);
      }
    });
    // Nothing in this class calls refresh except this listener, so the list stays empty until the
    // dialog reports a refresh; the success flag is ignored.
    PlaceListView.this.dialog.setRefreshListener(new DebugDialog.RefreshListener() {
      @Override
      public void onRefresh(boolean success) {
        refresh();
      }
    });
  }

  protected abstract void refresh();

  protected abstract void onItemSelected(int position);

  protected final ContextPlaceConnector getConnector() {
    return connector;
  }

  protected final ArrayList<String> getItems() {
    return items;
  }

  protected final ArrayAdapter<String> getAdapter() {
    return adapter;
  }

  public final ListView getListView() {
    return listView;
  }
}
