/*
 * Builds a vertical page: a dark title row whose close button dismisses the given dialog, above a
 * scrolling column that subclasses fill through content.
 */
package com.dorrizo.usercontext.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A page shown in a dialog: a title row with a close button, and the content below it.
 */
public abstract class DetailView extends LinearLayout {
    /**
     * Sits inside a ScrollView, so rows added here scroll once they are taller than the page.
     */
    protected final LinearLayout content;

    public DetailView(Activity activity, final AlertDialog dialog) {
        super(activity);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout titleRow = new LinearLayout(activity);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));
        int padding = ViewFactory.dpToPx(activity, 8);
        titleRow.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        // getTitle runs inside this constructor, before any subclass constructor body, so it must
        // not rely on subclass fields.
        title.setText(getTitle());
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        // With zero width and weight 1, the title takes the row's free space and pushes the close
        // button to the right end.
        titleRow.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog that was passed to the constructor.
                dialog.dismiss();
            }
        });
        titleRow.addView(close);
        addView(titleRow);

        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(content);
        addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract String getTitle();
}
