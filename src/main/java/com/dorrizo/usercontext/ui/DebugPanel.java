/*
 * Builds a debug panel that lists each plugin from the registry that returns a debug view,
 * labelled by its privacy-control name. Tapping a row opens that plugin's debug view in a dialog.
 * The labels list and debugPlugins are filled in the same loop, so one list position indexes both,
 * and the click listener relies on that alignment. With a null registry the list stays empty.
 */
package com.dorrizo.usercontext.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsavo.faar.plugin.PluginRegistry;
import com.zalsavo.faar.plugin.api.Plugin;
import com.dorrizo.usercontext.view.widget.DebugDialog;
import com.dorrizo.usercontext.view.widget.DetailView;

import java.util.ArrayList;
import java.util.List;

public final class DebugPanel extends DetailView {
  private final List<String> labels;
  private final ArrayAdapter<String> adapter;
  private final TextView titleView;

  public DebugPanel(final Activity activity, final AlertDialog dialog, PluginRegistry manager) {
    super(activity, dialog);

    // Theme background
    TypedValue tv = new TypedValue();
    // Resolves the theme's background colour attribute, following references, so the panel takes
    // its colour from the active theme.
    activity.getTheme().resolveAttribute(android.R.attr.colorBackground, tv, true);
    this.setBackgroundColor(getResources().getColor(tv.resourceId));

    titleView = new TextView(activity);
    ScrollView scrollView = new ScrollView(activity);
    scrollView.addView(titleView);

    labels = new ArrayList<String>();
    final List<Plugin> debugPlugins = new ArrayList<Plugin>();

    List<Plugin> plugins = new ArrayList<Plugin>();
    if (manager != null) {
      plugins = manager.getPlugins();
    }
    for (Plugin plugin : plugins) {
      // only plugins that provide a debug view are listed
      View debugView = plugin.getDebugView(activity);
      if (debugView != null) {
        labels.add(plugin.getPrivacyControl().getName());
        debugPlugins.add(plugin);
      }
    }

    ListView lv = new ListView(activity);
    adapter =
        new ArrayAdapter<>(activity,
            android.R.layout.simple_list_item_1, labels);
    lv.setAdapter(adapter);

    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        Plugin plugin = debugPlugins.get(position);
        // The plugin is asked again on each tap instead of reusing the view from the filtering
        // loop, and the null check covers a plugin that stops providing one after the list was
        // built.
        View debugView = plugin.getDebugView(activity);
        if (debugView != null) {
          DebugDialog debugDialog = new DebugDialog(DebugPanel.this.getContext());
          debugDialog.show();
          debugDialog.setContentView(debugView);
        }
      }
    });

    contentLayout.addView(lv);

  }

  @Override
  protected final String getTitle() {
    return "Debug";
  }
}
