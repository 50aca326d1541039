package com.velvalia;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's loading dialog (MyUtility.progressDialog): a spinner with a message.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
}
