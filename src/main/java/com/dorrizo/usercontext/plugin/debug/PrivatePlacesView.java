package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;

import com.ralrelix.logging.AppLogger;
import com.qlabs.sdk.SdkFactory;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.ui.widget.DebugDialog;

import java.util.List;

/**
 * Lists the user's private places and opens one place's details when it is tapped.
 */
public class PrivatePlacesView extends PlaceListView {
  private static final AppLogger logger = SdkFactory.getLogger(PrivatePlacesView.class.getName());

  private List<Place> places;

  public PrivatePlacesView(Context context, ContextPlaceConnector contextPlaceConnector,
      DebugDialog debugDialog) {
    super(context, contextPlaceConnector, debugDialog);
    addView(getListView());
  }

  @Override
  protected final void onItemSelected(int position) {
    DebugDialog dlg = new DebugDialog(getContext());
    dlg.show();
    dlg.setContentView(new DebugMenuView(getContext(), places.get(position)));
  }

  @Override
  protected final void refresh() {
    getConnector().getPlaces(new Callback<List<Place>>() {
      @Override
      public void success(List<Place> result) {
        getItems().clear();
        places = result;
        for (Place place : result) {
          getItems().add(place.getPlaceName());
        }
        getAdapter().notifyDataSetChanged();
      }

      @Override
      public void failure(int code, String message) {
        logger.error(message);
      }
    });
  }
}
