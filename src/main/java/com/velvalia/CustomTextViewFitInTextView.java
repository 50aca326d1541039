/*
 * Keeps a single-line title inside its width by shrinking the text size. init fixes the font and
 * records the starting size as the upper bound. refitText runs on each text change and each width
 * change, stepping down from that bound until the text fits or the floor is reached.
 */
package com.velvalia;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line title in the app's bold font that shrinks its text size until the text fits the width.
 */
public class CustomTextViewFitInTextView extends TextView {

	private static final float MIN_TEXT_SIZE = 8f;
	private float maxTextSize;

	public CustomTextViewFitInTextView(Context context) {
		super(context);
		init(context);
	}

	public CustomTextViewFitInTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomTextViewFitInTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setTypeface(Typeface.createFromAsset(context.getAssets(), "Proxima Nova Bold.ttf"));
		setSingleLine(true);
		// This is read after setTypeface and before any refit, so it holds the size from XML or
		// the default and serves as the ceiling.
		maxTextSize = getTextSize();
	}

	private void refitText(String text, int width) {
		int available = width - getPaddingLeft() - getPaddingRight();
		// Before layout the width is 0, so available is zero or negative and the size is left
		// alone. onSizeChanged refits once a width is known.
		if (available <= 0) {
			return;
		}
		// Trial sizes are measured on a copy of the view's paint, so only the final setTextSize
		// changes the drawn text.
		Paint paint = new Paint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		// For example, with a 20 px ceiling and text that first fits at 17 px, the loop tries 19,
		// 18 and 17, then stops. It never goes below 8 px, even if the text still overflows.
		while (size > MIN_TEXT_SIZE && paint.measureText(text) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a width change triggers a refit; a height-only change keeps the current size.
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}
}
