/*
 * Static helpers build the styled pieces of a page: headers, section titles, clickable rows and
 * thin rules, with every size given in dp and turned into pixels by dpToPx. The constructor is
 * protected, so only subclasses and this package can create instances.
 */
package com.dorrizo.usercontext.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the rows, headers and lines of the SDK's pages.
 */
public class ViewFactory {

    protected ViewFactory() {
    }

    public static int dpToPx(Context context, float dp) {
        // Scales by the display density and rounds to the nearest pixel. At density 1.5, 8 dp
        // gives 12 px; at 2.75, 10 dp gives 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static View createHeader(Context context, String text) {
        TextView header = new TextView(context);
        header.setText(text);
        header.setTextSize(14);
        header.setTextColor(Color.rgb(0x33, 0x66, 0x99));
        int padding = dpToPx(context, 8);
        // A 16 dp top padding, against 8 dp on the other sides, sets each header apart from the
        // section above it.
        header.setPadding(padding, dpToPx(context, 16), padding, padding);
        return header;
    }

    public static View createSectionTitle(Context context, String text) {
        TextView title = new TextView(context);
        title.setText(text);
        title.setTextSize(13);
        title.setTextColor(Color.LTGRAY);
        int padding = dpToPx(context, 8);
        title.setPadding(padding, padding, padding, padding);
        return title;
    }

    public static View createDivider(Context context) {
        return createLine(context, 2, Color.rgb(0x33, 0x66, 0x99));
    }

    public static View createSeparator(Context context) {
        return createLine(context, 1, Color.GRAY);
    }

    /**
     * A row with a title, an optional detail line below it, and an optional click action.
     */
    public static View createRow(Context context, CharSequence title, CharSequence detail, View.OnClickListener listener) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dpToPx(context, 10);
        row.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(16);
        row.addView(titleView);
        // With a null detail, the row holds only the title.
        if (detail != null) {
            TextView detailView = new TextView(context);
            detailView.setText(detail);
            detailView.setTextSize(12);
            row.addView(detailView);
        }
        // Without a listener, the row stays unclickable and has no pressed highlight.
        if (listener != null) {
            row.setOnClickListener(listener);
            row.setClickable(true);
            row.setBackgroundDrawable(createItemBackground());
        }
        return row;
    }

    /**
     * Transparent, and grey while pressed.
     */
    public static Drawable createItemBackground() {
        // Each call makes a new drawable, so rows don't share one.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(Color.DKGRAY));
        // A StateListDrawable uses the first state that matches, so the empty catch-all set must
        // come after the pressed state. If it were added first, it would hide the pressed colour.
        background.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
        return background;
    }

    private static View createLine(Context context, int heightDp, int color) {
        View line = new View(context);
        line.setBackgroundColor(color);
        // Fills the parent's width. The height is converted from dp, so a 2 dp divider is 4 px at
        // density 2.
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(context, heightDp)));
        return line;
    }
}
