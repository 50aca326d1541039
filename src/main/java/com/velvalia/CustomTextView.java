/*
 * A TextView that loads the bold font asset in each of its three constructors. The typeface is
 * therefore set whether the view is created in code or inflated from XML, with or without a style.
 */
package com.velvalia;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's font (asset "Proxima Nova Bold.ttf").
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
		setFont(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont(context);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFont(context);
	}

	private void setFont(Context context) {
		setTypeface(Typeface.createFromAsset(context.getAssets(), "Proxima Nova Bold.ttf"));
	}
}
