/*
 * A TextView that loads the regular font asset in each of its three constructors. The typeface is
 * the same whether the view is built in code or inflated from a layout.
 */
package com.velvalia;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's font (asset "ProximaNova-Regular.ttf").
 */
public class CustomTextViewRegular extends TextView {

	public CustomTextViewRegular(Context context) {
		super(context);
		setFont(context);
	}

	public CustomTextViewRegular(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont(context);
	}

	public CustomTextViewRegular(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFont(context);
	}

	private void setFont(Context context) {
		setTypeface(Typeface.createFromAsset(context.getAssets(), "ProximaNova-Regular.ttf"));
	}
}
