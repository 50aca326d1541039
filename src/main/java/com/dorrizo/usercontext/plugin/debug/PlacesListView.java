/*
 * Lists organization places by name in a debug dialog, and a tap opens a second dialog showing
 * that place's full details. Item names and the places list share indices because refresh fills
 * both from the same result in order.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;

import com.ralrelix.logging.AppLogger;
import com.qlabs.sdk.SdkFactory;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.ui.widget.DebugDialog;

import java.util.List;

public class PlacesListView extends PlaceListView {
  private static final AppLogger logger = SdkFactory.getLogger(PlacesListView.class.getName());

  private List<Place> places;

  public PlacesListView(Context context, ContextPlaceConnector contextPlaceConnector,
      DebugDialog debugDialog) {
    super(context, contextPlaceConnector, debugDialog);
    // The base class creates the list view but leaves adding it to subclasses.
    addView(getListView());

  }

  protected final void setPlaces(List<Place> placeList) {
    places = placeList;
  }

  @Override
  protected final void onItemSelected(int position) {
    DebugDialog dlg = new DebugDialog(getContext());
    dlg.show();
    // The position indexes places, which the refresh that filled the adapter also set, so it
    // matches the tapped row.
    dlg.setContentView(new DebugMenuView(getContext(), places.get(position)));

  }

  /**
   * Asks for the places to list: the organization's.
   */
  protected void requestPlaces(Callback<List<Place>> callback) {
    getConnector().allOrganizationPlaces(callback);
  }

  @Override
  protected final void refresh() {
    requestPlaces(new Callback<List<Place>>() {
      @Override
      public void success(List<Place> result) {
        // Clearing first stops names piling up across refreshes, and notifyDataSetChanged then
        // redraws from the new list.
        getItems().clear();
        setPlaces(result);
        for (Place place : result) {
          getItems().add(place.getPlaceName());
        }
        getAdapter().notifyDataSetChanged();
      }

      @Override
      public void failure(int code, String message) {
        // On failure the old items and places stay as they were.
        logger.error(message);

      }
    });
  }
}
