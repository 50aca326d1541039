package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.ui.widget.DebugDialog;

import java.util.List;

/**
 * Lists the user's private places and opens one place's details when it is tapped.
 */
public class PrivatePlacesView extends PlacesListView {

  public PrivatePlacesView(Context context, ContextPlaceConnector contextPlaceConnector,
      DebugDialog debugDialog) {
    super(context, contextPlaceConnector, debugDialog);
  }

  @Override
  protected final void requestPlaces(Callback<List<Place>> callback) {
    getConnector().getPlaces(callback);
  }
}
