package com.pelroren;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * A multi-line note field that still delivers the keyboard's Done/Next action to its
 * OnEditorActionListener (a plain multi-line EditText shows Enter instead).
 */
public class CustomMultiLineEditText extends EditText {

	public CustomMultiLineEditText(Context context) {
		super(context);
	}

	public CustomMultiLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomMultiLineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		return connection;
	}
}
