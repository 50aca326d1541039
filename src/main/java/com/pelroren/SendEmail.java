/*
 * Collects a name and email address to send a product list to a server; the list arrives as a JSON
 * array string in the "list" Intent extra. onClick requires both fields to be non-empty and the
 * address to pass two MyUtility email checks before it starts SendInfo. SendInfo posts a JSON
 * object with the name, property id, email, optional subscribe and SMS flags and the list to
 * MyUtility.emailUrl. A null reply shows a toast, and any other reply shows a success dialog whose
 * button closes the screen.
 */
package com.pelroren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelroren.util.MyUtility;
import com.pelroren.util.WebServiceConnection;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendEmail extends NewCustomMainScreen implements View.OnClickListener {
	TextView sendEmailBtn;
	LayoutInflater inflater;
	SendEmail sendEmail;
	EditText nameTxt, emailTxt;
	CheckBox subscribeCheck, updateCheck;
	String name, email;
	StringEntity entity;
	JSONArray productList;
	String mallId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendEmail = this;
		inflater = LayoutInflater.from(sendEmail);
		super.setTitle("Email List");
		FrameLayout frameLayout = (FrameLayout) super
				.findViewById(R.id.content_frame);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.email_layout, null);

		frameLayout.addView(layout);
		mallId = MyUtility.getSavedMallId(this);
		mTitleTextView.setText("EMAIL LIST");
		try {
			// A malformed extra is only logged, which leaves productList null.
			productList = new JSONArray(getIntent().getStringExtra("list"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		System.out.println("productArray ::"+productList.toString());

		nameTxt = (EditText) findViewById(R.id.name_txt);
		emailTxt = (EditText) findViewById(R.id.email_address_txt);
		sendEmailBtn = (TextView) findViewById(R.id.send_email_btn);

		subscribeCheck = (CheckBox) findViewById(R.id.checkbox1);
		updateCheck = (CheckBox) findViewById(R.id.checkbox2);

		sendEmailBtn.setOnClickListener(sendEmail);
	}

	@Override
	public void onClick(View v) {
		String name = nameTxt.getText().toString().trim();
		String email = emailTxt.getText().toString().trim();

		// Both values are trimmed first, so input made only of spaces counts as empty.
		if (!name.equals("") && !email.equals("")) {
			if (MyUtility.validateEmail(email)
					&& MyUtility.validateEmail_spCharacters(email)) {

				SendInfo mAuthTask = new SendInfo();
				// The endpoint reaches doInBackground as params[0].
				mAuthTask.execute(MyUtility.emailUrl);

			} else {
				sendEmail.showAlert(this.getResources().getString(
						R.string.invalid_email));
			}
		} else {
			sendEmail.showAlert(this.getResources().getString(
					R.string.form_incomplete));
		}
	}

	// setting alert
	public void showAlert(String message) {
		// The title stays "Form is incomplete" for both messages, including the invalid-email one.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Form is incomplete");
		builder.setMessage(message)
				.setCancelable(true)
				.setNegativeButton(R.string.back,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private class SendInfo extends AsyncTask<String, Void, String> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// Created for each send and dismissed in onPostExecute, so every request gets its own
			// progress dialog.
			progressDialog = new ProgressDialog(sendEmail);
			progressDialog.setMessage("Sending..");
			progressDialog.show();
		}

		/**
		 * Reads the form fields again here, untrimmed, rather than using the values checked in
		 * onClick.
		 */
		@Override
		protected String doInBackground(String... params) {

			// Call WebService
			String s = null;

			try {

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("name", nameTxt.getText().toString());
				jsonObject.put("property_id", mallId.toString());
				jsonObject.put("email", emailTxt.getText().toString());
				// Each flag is added only when its box is checked; unchecked boxes leave the key
				// out instead of sending "0".
				if (subscribeCheck.isChecked()) {
					jsonObject.put("subscribe", "1");
				}

				if (updateCheck.isChecked()) {
					jsonObject.put("yes_sms", "1");
				}

				// The parsed array is embedded as a nested JSON array, not as a string.
				jsonObject.put("list", productList);

				s = WebServiceConnection.postJsonObjectToServer(jsonObject,
						params[0]);

			} catch (JSONException e) {
				// A JSON error leaves s null, which onPostExecute reports with the failure toast.
				e.printStackTrace();
			}

			return s;
		}

		@Override
		protected void onPostExecute(String result) {

			progressDialog.dismiss();

			Log.i("IM", "Response : " + result);
			// A null result covers both a JSON build error and a null return from
			// postJsonObjectToServer; any non-null reply counts as success.
			if (result == null) {
				Toast.makeText(sendEmail, "The list could not be sent. Please try again.",
						Toast.LENGTH_LONG).show();
				return;
			}
			sendEmail.displayMessage(getResources().getString(
					R.string.list_sent));

		}
	}

	// setting alert
	public void displayMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Success");
		builder.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(R.string.continue_btn,
						new DialogInterface.OnClickListener() {
							// Pressing continue closes the dialog and finishes the activity,
							// returning to the previous screen.
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								sendEmail.finish();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
