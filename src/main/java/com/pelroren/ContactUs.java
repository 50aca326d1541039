/*
 * Shows a mall's contact screen by inflating its layout into the parent screen's content frame and
 * wiring three buttons. A background thread fetches the mall's info JSON while a progress dialog
 * shows. Back on the UI thread the dialog is dismissed, and createList fills the address, phone
 * and email views from the "property" object. It also stores the phone, email, coordinates and a
 * maps URL in fields. Those fields drive call(), sendEmail() and openGoogleMap(), which are
 * reached from the buttons or by tapping the text views. Until the fetch succeeds, phoneNumber
 * stays null and uri stays empty, so call() and openGoogleMap() return without acting.
 */
package com.pelroren;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;
import com.velvalia.CustomButtonBold;
import com.velvalia.CustomTextViewRegular;

import org.json.JSONObject;

public class ContactUs extends NewCustomMainScreen implements Runnable,
		View.OnClickListener {
	RelativeLayout contactUsLayout;
	FrameLayout container;
	ContactUs contactUs;
	String response = "";
	String mallId;
	ProgressDialog dialog;
	/**
	 * uri starts empty, which openGoogleMap treats as "no location known yet".
	 */
	String address, uri = "";
	CustomButtonBold btnDirection, btnCallUs, btnEmailUs;
	LayoutInflater mInflater;
	ImageThreadLoader imageLoader;
	private GoogleAnalytics googleAnalytics;
	private Tracker tracker;
	String mallPropertyId;
	String phoneNumber, emailAddress, lattitude, longitude;
	String mallName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is printed rather than propagated, leaving whatever was built
		// so far in place.
		try {
			super.onCreate(savedInstanceState);
			mInflater = LayoutInflater.from(this);
			contactUsLayout = (RelativeLayout) mInflater.inflate(R.layout.contactus, null);
			container = (FrameLayout) findViewById(R.id.content_frame);
			container.addView(contactUsLayout);
			contactUs = this;
			mallId = MyUtility.getSavedMallId(contactUs);
			// Only an exception thrown by this logging call replaces mallId with the fixed
			// fallback value.
			try {
				Log.v("Mall id", "" + mallId);
			} catch (Exception ex) {
				mallId = "42";
				ex.printStackTrace();
			}
			mallPropertyId = MyUtility.getSavedPropertyId(contactUs);
			System.out.println("mallPropertyId:: " + mallPropertyId);
			googleAnalytics = GoogleAnalytics.getInstance(this);

			mTitleTextView.setText("CONTACT US");
			Typeface.createFromAsset(getApplicationContext()
					.getAssets(), "Proxima Nova Bold.ttf");

			btnDirection = (CustomButtonBold) contactUsLayout
					.findViewById(R.id.btn_directions);

			btnCallUs = (CustomButtonBold) contactUsLayout
					.findViewById(R.id.btn_call_us);

			btnEmailUs = (CustomButtonBold) contactUsLayout
					.findViewById(R.id.btn_email);

			btnDirection.setOnClickListener(this);
			btnCallUs.setOnClickListener(this);
			btnEmailUs.setOnClickListener(this);

			// The action bar shows the saved mall name as title and the page name as subtitle.
			setTitle(MyUtility.getSavedMallName(this)); // to set mall new
														// specific name
			getActionBar().setSubtitle("Contact Us"); // to set page name
														// specific name

			dialog = MyUtility.progressDialog(ContactUs.this, "");
			// Dismissed in run() once the request returns, just before createList fills the views.
			dialog.show();

			new Thread(this).start();
		} catch (Exception e) {

			System.out.println("Exception here :" + e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void run() {
		// For example, mallId "7" gives serverAddress + "/7/info".
		String url = MyUtility.serverAddress + "/" + mallId + "/info";

		HTTPConnect hc = new HTTPConnect();

		// Blocks the worker thread; the result reaches createList through the response field.
		response = hc.openHttpConnection(url);

		// Views may only be changed on the UI thread, so the dismiss and the view filling are
		// posted there.
		contactUs.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ContactUs.this.dialog.dismiss();
				createList();
			}
		});
	}

	public void createList() {
		try {

			CustomTextViewRegular address1 = (CustomTextViewRegular) contactUsLayout
					.findViewById(R.id.address_txt_1);
			CustomTextViewRegular address2 = (CustomTextViewRegular) contactUsLayout
					.findViewById(R.id.address_txt_2);
			CustomTextViewRegular telephone = (CustomTextViewRegular) contactUsLayout
					.findViewById(R.id.telephone_txt);
			CustomTextViewRegular email = (CustomTextViewRegular) contactUsLayout
					.findViewById(R.id.email_txt);

			// Expects {"property": {...}}. A missing key throws into the catch below, and every
			// step after it is skipped.
			JSONObject jsonObject = new JSONObject(response)
					.getJSONObject("property");

			address = jsonObject.getString("address_street") + " "
					+ jsonObject.getString("address_city") + " "
					+ jsonObject.getString("address_state");
			uri = "http://maps.google.com/maps?q=loc:"
					+ jsonObject.getString("location_lat") + ","
					+ jsonObject.getString("location_lng");

			// Html.fromHtml renders any markup or entities in the street text rather than showing
			// them raw.
			address1.setText(Html.fromHtml(jsonObject
					.getString("address_street")));
			address2.setText(Html.fromHtml(jsonObject
					.getString("address_city")
					+ " "
					+ jsonObject.getString("address_state")));
			telephone
					.setText(jsonObject.getString("main_telephone"));
			email.setText(jsonObject.getString("contact_us_email"));

			// Tapping the email, phone or address text does the same as the matching button.
			email.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendEmail();
				}
			});

			telephone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					call();
				}
			});

			address1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openGoogleMap();

				}
			});

			address2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openGoogleMap();
				}
			});

			// Set only after all the earlier keys parsed; if any of them failed, phoneNumber stays
			// null and call() does nothing.
			phoneNumber = jsonObject.getString("main_telephone");
			emailAddress = jsonObject.getString("contact_us_email");
			lattitude = jsonObject.getString("location_lat");
			longitude = jsonObject.getString("location_lng");

		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

	public void call() {

		if (phoneNumber == null) {
			return;
		}
		// Builds a tel: URI. ACTION_CALL places the call directly instead of opening the dialer,
		// which needs the CALL_PHONE permission.
		Uri number = Uri.fromParts("tel", phoneNumber, null);
		Intent callIntent = new Intent(Intent.ACTION_CALL, number);
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(callIntent);
	}

	public void sendEmail() {
		System.out.println("Emails: " + emailAddress);

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		// The message/rfc822 type makes the chooser offer email apps.
		emailIntent.setType("message/rfc822");

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Enquiry");

		// EXTRA_EMAIL takes an array of recipient addresses; here it holds just the parsed contact
		// address.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { emailAddress });

		startActivity(Intent.createChooser(emailIntent, "Enquiry"));

	}

	@Override
	public void onClick(View v) {

		// Matched by resource id, so it covers the three buttons registered in onCreate.
		if (v.getId() == R.id.btn_call_us) {
			call();

		} else if (v.getId() == R.id.btn_email) {
			sendEmail();

		} else if (v.getId() == R.id.btn_directions) {
			openGoogleMap();
		}

	}

	private void openGoogleMap() {
		System.out.println("Location: " + lattitude + ", " + longitude);

		// Still empty if createList failed before reading the coordinates, in which case nothing
		// is opened.
		if (uri == null || uri.length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
