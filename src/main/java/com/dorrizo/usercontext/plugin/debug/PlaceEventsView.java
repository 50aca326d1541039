/*
 * Fetches the latest place events through the connector, turns each into one text row, and keeps
 * the fetched list so that a tap can find its event by row position. refresh replaces the rows and
 * the stored list together in the success callback. onItemSelected depends on that pairing,
 * because it reads events at the tapped row's index.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;

import com.ralrelix.logging.AppLogger;
import com.qlabs.sdk.SdkFactory;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.ui.widget.DebugDialog;

import java.util.Date;
import java.util.List;

/**
 * Lists the latest place events, newest first, and opens the event's place when it is tapped.
 */
public class PlaceEventsView extends PlaceListView {
  private static final AppLogger logger = SdkFactory.getLogger(PlaceEventsView.class.getName());

  /**
   * Held in the same order as the rows, so index i is the event shown in row i; set only by a
   * successful refresh.
   */
  private List<PlaceEvent> events;

  public PlaceEventsView(Context context, ContextPlaceConnector contextPlaceConnector,
      DebugDialog debugDialog) {
    super(context, contextPlaceConnector, debugDialog);
    addView(getListView());
  }

  @Override
  protected final void onItemSelected(int position) {
    PlaceEvent event = events.get(position);
    // Events that carry no place open nothing on tap.
    if (event.getPlace() != null) {
      DebugDialog dlg = new DebugDialog(getContext());
      dlg.show();
      dlg.setContentView(new DebugMenuView(getContext(), event.getPlace()));
    }
  }

  @Override
  protected final void refresh() {
    getConnector().getLatestPlaceEvents(new Callback<List<PlaceEvent>>() {
      @Override
      public void success(List<PlaceEvent> result) {
        getItems().clear();
        events = result;
        // Each row is the event type, the name and the time as Date text, separated by spaces; a
        // null time leaves the date part empty with a trailing space.
        for (PlaceEvent event : result) {
          getItems().add(event.getEventType() + " " + event.getName() + " "
              + (event.getTime() == null ? "" : new Date(event.getTime()).toString()));
        }
        getAdapter().notifyDataSetChanged();
      }

      @Override
      public void failure(int code, String message) {
        // On failure the rows and the stored events stay as they were, and only the message is
        // logged.
        logger.error(message);
      }
    });
  }
}
