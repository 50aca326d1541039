/*
 * Fills a detail dialog with the user's interest categories and demographics, fetched
 * asynchronously through the interests connector. The constructor shows a progress dialog and
 * requests the profile. The callback rebuilds the content area and dismisses the progress on both
 * success and failure. On success InterestsProfile picks the labels to show; on failure the same
 * sections are built from empty lists and show "None".
 */
package com.dorrizo.usercontext.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextInterestsConnectorFactory;
import com.dorrizo.usercontext.protocol.profile.Profile;
import com.dorrizo.usercontext.ui.widget.DetailView;
import com.dorrizo.usercontext.ui.widget.ViewFactory;

import java.util.ArrayList;
import java.util.List;

public final class InterestsDetailView extends DetailView {

  /**
   * Null until the profile request succeeds; createCategoriesLayout reads it to decide whether the
   * list it receives can be shown.
   */
  private InterestsProfile profileCategories;
  private Activity activity;

  public InterestsDetailView(final Activity activity, AlertDialog dialog) {
    super(activity, dialog);
    this.activity = activity;
    final ProgressDialog progress =
        ProgressDialog.show(activity, "", "Loading. Please wait...", true);
    content.setGravity(Gravity.RIGHT);
    ContextInterestsConnectorFactory.get(activity).requestProfile(new Callback<Profile>() {
      @Override
      public void success(Profile data) {
        profileCategories = new InterestsProfile(data);
        // A profile with no attributes leaves the content as it was and only dismisses the
        // progress dialog.
        if (profileCategories.hasAttributes()) {
          content.invalidate();
          content.removeAllViews();
          content.addView(ViewFactory.createHeader(activity, "MY INTEREST CATEGORIES"));
          content.addView(ViewFactory.createDivider(activity));
          content.addView(createCategoriesLayout(profileCategories.getInterests()));
          content.addView(createCategoryButton("Add Categories"));
          content.addView(ViewFactory.createHeader(activity, "MY DEMOGRAPHICS"));
          content.addView(ViewFactory.createDivider(activity));
          content.addView(createCategoriesLayout(profileCategories.getDemographics()));
          content.addView(createCategoryButton("Add Demographics"));
        }
        progress.dismiss();
      }

      @Override
      public void failure(int errorCode, String errorMessage) {
        // profileCategories is still null here, so each createCategoriesLayout call below yields a
        // single "None" row whatever list it is given.
        content.removeAllViews();
        content.addView(ViewFactory.createHeader(activity, "MY INTEREST CATEGORIES"));
        content.addView(ViewFactory.createDivider(activity));
        content.addView(createCategoriesLayout(new ArrayList<String>()));
        content.addView(createCategoryButton("Add Categories"));
        content.addView(ViewFactory.createHeader(activity, "MY DEMOGRAPHICS"));
        content.addView(ViewFactory.createDivider(activity));
        content.addView(createCategoriesLayout(new ArrayList<String>()));
        content.addView(createCategoryButton("Add Demographics"));
        progress.dismiss();
      }
    });
  }

  @Override
  protected final String getTitle() {
    return "My Interests";
  }

  /**
   * Builds a labeled button 150 dp wide with 10 dp top and bottom margins, converted to pixels for
   * the device density.
   */
  private Button createCategoryButton(String label) {
    final int horizontalPadding = ViewFactory.dpToPx(activity, 10.0f);
    Button addButton = new Button(activity);
    addButton.setVisibility(View.GONE);
    addButton.setText(label);
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(ViewFactory.dpToPx(activity, 150.0f),
            LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(0, horizontalPadding, 0, ViewFactory.dpToPx(activity, 10.0f));
    addButton.setLayoutParams(layoutParams);
    return addButton;
  }

  private LinearLayout createLayout() {
    LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT));
    return layout;
  }

  /**
   * Each entry is a row followed by a separator, so three categories add six child views.
   */
  private void addEntry(LinearLayout layout, String label) {
    layout.addView(ViewFactory.createRow(activity, label, null, null));
    layout.addView(ViewFactory.createSeparator(activity));
  }

  /**
   * Returns a vertical layout with one row per category, or a single "None" row when the profile
   * hasn't loaded or the list is empty. For example, an empty demographics list gives one "None"
   * row.
   */
  private LinearLayout createCategoriesLayout(List<String> categories) {
    LinearLayout layout = createLayout();
    if (profileCategories != null) {
      if (!categories.isEmpty()) {
        for (String category : categories) {
          addEntry(layout, category);
        }
      } else {
        addEntry(layout, "None");
      }
    } else {
      addEntry(layout, "None");
    }
    return layout;
  }
}
