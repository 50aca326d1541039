/*
 * Fetches the points of interest learned on the device through the connector and shows each as its
 * toString text, such as "Gym (1.5, 2.5)". Unlike the place events view, it keeps no list of the
 * results, since a tap never maps a row back to an object.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;

import com.ralrelix.logging.AppLogger;
import com.qlabs.sdk.SdkFactory;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;
import com.dorrizo.usercontext.ui.widget.DebugDialog;

import java.util.List;

/**
 * Lists the points of interest learned on the device.
 */
public class PrivatePoiView extends PlaceListView {
  private static final AppLogger logger = SdkFactory.getLogger(PrivatePoiView.class.getName());

  public PrivatePoiView(Context context, ContextPlaceConnector contextPlaceConnector,
      DebugDialog debugDialog) {
    super(context, contextPlaceConnector, debugDialog);
    addView(getListView());
  }

  /**
   * A point of interest has no further details to open.
   */
  @Override
  protected final void onItemSelected(int position) {
  }

  @Override
  protected final void refresh() {
    getConnector().getPrivatePointsOfInterest(new Callback<List<PrivatePointOfInterest>>() {
      @Override
      public void success(List<PrivatePointOfInterest> result) {
        // Clearing first makes each refresh replace the rows rather than append to them.
        getItems().clear();
        for (PrivatePointOfInterest poi : result) {
          getItems().add(poi.toString());
        }
        getAdapter().notifyDataSetChanged();
      }

      @Override
      public void failure(int code, String message) {
        // A failed fetch leaves the current rows in place and only logs the message.
        logger.error(message);
      }
    });
  }
}
