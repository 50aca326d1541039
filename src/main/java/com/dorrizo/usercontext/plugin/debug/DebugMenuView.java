/*
 * Acts as the debug UI root in two forms. The one-argument constructor builds the menu of debug
 * screens, and its click listener opens each screen in a dialog. The place constructor shows one
 * place's toString text in a scroll view. Both paint the background with the theme's
 * colorBackground.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrizo.usercontext.protocol.Place;

import java.util.ArrayList;
import java.util.List;

public final class DebugMenuView extends LinearLayout {

  public DebugMenuView(final Context context, Place place) {
    super(context);
    TypedValue typedValue = new TypedValue();
    final Theme theme1 = context.getTheme();
    theme1.resolveAttribute(android.R.attr.colorBackground, typedValue, true);
    // resolveAttribute with resolveRefs true leaves the color's resource id in typedValue, which
    // is then looked up as a color.
    setBackgroundColor(getResources().getColor(typedValue.resourceId));

    ScrollView scrollView = new ScrollView(context);
    TextView textView = new TextView(context);
    textView.setText(place.toString());
    scrollView.addView(textView);
    addView(scrollView);
  }

  public DebugMenuView(final Context context) {
    super(context);
    TypedValue typedValue = new TypedValue();
    final Theme theme1 = context.getTheme();
    theme1.resolveAttribute(android.R.attr.colorBackground, typedValue, true);
    setBackgroundColor(getResources().getColor(typedValue.resourceId));
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);
    ListView listView = new ListView(context);
    List<String> items = new ArrayList<String>();
    // The order of these labels is the position order DebugMenuItemClickListener switches on.
    items.add("Organization Places");
    items.add("Private Places");
    items.add("Private Point Of Interests");
    items.add("Place Events");
    items.add("Simulate Place Events");
    items.add("Run State");
    listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
        items));
    listView.setOnItemClickListener(new DebugMenuItemClickListener(context));
    addView(listView);
  }

}
