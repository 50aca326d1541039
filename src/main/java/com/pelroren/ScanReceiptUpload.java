/*
 * Shows the receipt-uploaded screen inside the shared content frame and appends the saved mall
 * name to its description text. It reads the saved mall id, name and property id and gets the
 * analytics instance. It handles no clicks. Any exception during setup is printed and the screen
 * stays as far as it got.
 */
package com.pelroren;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.MyUtility;
import com.velvalia.CustomTextViewRegular;

public class ScanReceiptUpload extends NewCustomMainScreen implements View.OnClickListener{
    RelativeLayout scanReceiptLayout;
    FrameLayout container;
    Tracker tracker;
    String detail = "test";
    String mallId;
    String mallName, mallPropertyId;
    GoogleAnalytics googleAnalytics;
    LayoutInflater mInflater ;
    
    public void onCreate (Bundle savedInstanceState) {
	try{
		super.onCreate(savedInstanceState);
		
		mInflater = LayoutInflater.from(this);
		// Inflated without a parent, then added to content_frame by hand.
		scanReceiptLayout = (RelativeLayout) mInflater.inflate(R.layout.scan_receipt_uploaded, null);
		
		mallId = MyUtility.getSavedMallId(this);
		mallName = MyUtility.getSavedMallName(this);
		mallPropertyId = MyUtility.getSavedPropertyId(this);
		System.out.println("mallPropertyId ==> "+mallPropertyId);
		googleAnalytics = GoogleAnalytics.getInstance(this);
		
		super.setTitle("SCAN RECEIPT");  
		
		mTitleTextView.setText("ENTER TO WIN");
		
		container = (FrameLayout) findViewById( R.id.content_frame );
		
		container.addView(scanReceiptLayout);
		
		CustomTextViewRegular txtDescReceive = (CustomTextViewRegular) scanReceiptLayout.findViewById(R.id.receipt_desc);
		// getText returns a CharSequence. The cast works only when it is a plain String; otherwise
		// the ClassCastException reaches the catch and the mall name is never added.
		String txtDesc = (String) txtDescReceive.getText();
		txtDesc+=mallName;
		System.out.print("checking for the text description "+txtDesc);
		 ((CustomTextViewRegular) scanReceiptLayout.findViewById(R.id.receipt_desc)).setText(txtDesc);
		
	}catch(Exception e){
		System.out.println("Exception here :"+e.toString());
	}
	
    }

	@Override
	public void onClick(View arg0) {
		
	}
	
	@Override
    public void onResume() {
	super.onResume();
	
    }

    public void onStart() {
    super.onStart();
    }
}
