/*
 * Opens a debug dialog for the tapped entry of the debug menu and picks its content view by list
 * position. Positions 0 to 5 follow the order in which DebugMenuView adds its items, so the two
 * must change together.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.ContextPlaceConnectorFactory;
import com.dorrizo.usercontext.plugin.debug.simulation.SimulationModel;
import com.dorrizo.usercontext.plugin.debug.simulation.SimulationView;
import com.dorrizo.usercontext.service.ServiceFactory;
import com.dorrizo.usercontext.ui.widget.DebugDialog;

final class DebugMenuItemClickListener implements AdapterView.OnItemClickListener {

  private Context context;

  DebugMenuItemClickListener(Context context) {
    this.context = context;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    ContextPlaceConnector connector = ContextPlaceConnectorFactory.get(context);
    DebugDialog dlg = new DebugDialog(context);
    dlg.show();
    if (i == 0) {
      dlg.setContentView(new PlacesListView(context, connector, dlg));
    } else if (i == 1) {
      dlg.setContentView(new PrivatePlacesView(context, connector, dlg));
    } else if (i == 2) {
      dlg.setContentView(new PrivatePoiView(context, connector, dlg));
    } else if (i == 3) {
      dlg.setContentView(new PlaceEventsView(context, connector, dlg));
    } else if (i == 4) {
      // The simulation view is built on a model with its own service factory instead of the place
      // connector.
      SimulationModel model = new SimulationModel(context, new ServiceFactory(context));
      dlg.setContentView(new SimulationView(context, model));
    } else if (i == 5) {
      dlg.setContentView(new RunStateView(context, connector));
    } else {
      // Any other position throws InternalError after the dialog has already been shown.
      throw new InternalError("Un-handled debug item");
    }
  }
}
