/*
 * Lets the user photograph a receipt in up to three slots and upload the captures to the partner
 * upload endpoint. Each slot's text or button opens the camera, using the slot number as the
 * request code. onActivityResult draws the capture into that slot's ImageView and stores the file
 * name in the view's tag. Filling slot two reveals slot three. The upload button collects the tags
 * in slot order and posts them on a background task, whose reply either shows the server's error
 * or shows the success panel and resets every slot.
 */
package com.pelroren;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class ScanReceipt extends NewCustomMainScreen implements View.OnClickListener{
    RelativeLayout scanReceiptLayout;
    FrameLayout relOne,relTwo,relThree,container;
    Button btnOne,btnTwo,btnThree,btnCancel,btnUpload;
    ImageView imgOne,imgTwo,imgThree;
    TextView txtOne,txtTwo,txtThree,txtReceive, txtThanks;
    Tracker tracker;
    String detail = "test";
    ImageThreadLoader imageLoader;
    /**
     * Endpoint for the upload. It is built from MyUtility.SERVER when the activity is constructed,
     * and doInBackground posts to it.
     */
    String apiUrl = MyUtility.SERVER + "/ziploop/partner/1/upload";
    ScanReceipt scanReceipt;
    String mallId;
    String mallName, mallPropertyId;
    GoogleAnalytics googleAnalytics;
    LayoutInflater mInflater ;
    ProgressDialog dialog;
    /**
     * File the camera is told to write the next capture to. onActivityResult reads it back, so
     * only the most recent capture is known at a time.
     */
    private File imageFile;
    private String file_path;
    /**
     * Rebuilt by each LoadAsync call, then read on the worker thread by doInBackground.
     */
    ArrayList<String> filePathArray = null;
    
    ImageView profile_image;
    
    public void onCreate (Bundle savedInstanceState) {
	try{
		super.onCreate(savedInstanceState);
		// The activity can be recreated while the camera app is in front, so the pending capture
		// target is restored here from onSaveInstanceState. Otherwise onActivityResult would find
		// imageFile null.
		if(savedInstanceState != null && savedInstanceState.getString("image_file") != null){
			imageFile = new File(savedInstanceState.getString("image_file"));
			file_path = savedInstanceState.getString("file_path");
		}
		
		mInflater = LayoutInflater.from(this);
		scanReceiptLayout = (RelativeLayout) mInflater.inflate(R.layout.scan_receipt, null);
		
		Intent intent = getIntent();
		intent.getAction();
		intent.getData();
	
		dialog = MyUtility.progressDialog(this, "Loading..");
		scanReceipt = this;
		mallId = MyUtility.getSavedMallId(this);
		mallName = MyUtility.getSavedMallName(this);
		mallPropertyId = MyUtility.getSavedPropertyId(this);
		System.out.println("mallPropertyId :: "+mallPropertyId);
		
		googleAnalytics = GoogleAnalytics.getInstance(this);
		
		super.setTitle("SCAN RECEIPT");  
		
		mTitleTextView.setText("SCAN RECEIPT");
		
		container = (FrameLayout) findViewById( R.id.content_frame );
		
		container.addView(scanReceiptLayout);
		relOne = (FrameLayout)scanReceiptLayout.findViewById(R.id.rel_one);
		relTwo = (FrameLayout)scanReceiptLayout.findViewById(R.id.rel_two);
		relThree = (FrameLayout)scanReceiptLayout.findViewById(R.id.rel_three);
		btnOne  = (Button)scanReceiptLayout.findViewById(R.id.btn_one);
		btnTwo = (Button)scanReceiptLayout.findViewById(R.id.btn_two);
		btnThree = (Button)scanReceiptLayout.findViewById(R.id.btn_three);
		btnCancel = (Button)scanReceiptLayout.findViewById(R.id.btn_cancel);
		btnUpload = (Button)scanReceiptLayout.findViewById(R.id.btn_upload);
		imgOne = (ImageView)scanReceiptLayout.findViewById(R.id.img_one);
		imgTwo = (ImageView)scanReceiptLayout.findViewById(R.id.img_two);
		imgThree = (ImageView)scanReceiptLayout.findViewById(R.id.img_three);
		txtOne = (TextView)scanReceiptLayout.findViewById(R.id.scan_receipt_one);
		txtTwo = (TextView)scanReceiptLayout.findViewById(R.id.scan_receipt_two);
		txtThree = (TextView)scanReceiptLayout.findViewById(R.id.scan_receipt_three);
		
		txtReceive = (TextView) scanReceiptLayout.findViewById(R.id.txt_you_receive);
		txtThanks = (TextView) scanReceiptLayout.findViewById(R.id.receipt_desc);
		
		// Insert the mall name into the layout texts
		String txtRceiveNew = txtReceive.getText().toString();
		// split takes a regex, so "." matches any character and the text is cut around "at " plus
		// the character after it. If nothing matches, txtArr has one element and txtArr[1] throws;
		// the outer catch then swallows it, and the listener and span setup below never runs.
		String txtArr[] = txtRceiveNew.split("at .");
		String txtDescReceive = txtThanks.getText().toString();
		// Example: "Earn at . now" splits into "Earn " and " now", which becomes "Earn at Mall.
		// now" for a mall named Mall.
		txtRceiveNew = txtArr[0]+"at "+mallName+"."+txtArr[1];
		txtDescReceive = txtDescReceive+" "+mallName+".";
		txtReceive.setText(txtRceiveNew);
		txtThanks.setText(txtDescReceive);
		
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnThree.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnUpload.setOnClickListener(this);
		txtOne.setOnClickListener(this);
		txtTwo.setOnClickListener(this);
		txtThree.setOnClickListener(this);
		
		String first = "Next Section\n";
		String next = "for long receipts";
		String finalStr = first+""+next;
		Spannable sb = new SpannableString(finalStr);
    	StyleSpan boldSpan = new StyleSpan(Typeface.NORMAL);
    	// In "Next Section\nfor long receipts" the first part is 13 characters, so this span
    	// covers indexes 0 to 17 (next.length()).
    	sb.setSpan(boldSpan, finalStr.indexOf(first), next.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	// indexOf(next) is 13, and lastIndexOf("pts")+3 is 30, the string's end. So the 35px size
    	// applies only to "for long receipts".
    	sb.setSpan(new AbsoluteSizeSpan(35), finalStr.indexOf(next), finalStr.lastIndexOf("pts")+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		
		txtTwo.setText(sb);
		txtThree.setText(sb);
	}catch(Exception e){
		System.out.println("Exception here :"+e.toString());
	}
	
    }

	@Override
	public void onClick(View arg0) {
		// A slot's hint text and its button both start the same capture. The slot number (1 to 3)
		// is passed on as the request code, which onActivityResult uses to choose the slot.
		if(txtOne.getId() == arg0.getId() || btnOne.getId() == arg0.getId()){
			openCamera(1);
		}else if(txtTwo.getId() == arg0.getId() || btnTwo.getId() == arg0.getId()){
			openCamera(2);
		}else if(txtThree.getId() == arg0.getId() || btnThree.getId() == arg0.getId()){
			 openCamera(3);
		}else if(btnCancel.getId() == arg0.getId()){
			onBackPressed();
		}else if(btnUpload.getId() == arg0.getId()){
			LoadAsync();
		}
	}
	
	public void openCamera(int id){
		Date todayDate = new Date();
		DateFormat.format("yyyy-MM-dd_hh:mm:ss", todayDate);
		
		File mediaStorageDir = new File(
				MyUtility.MEDIA_FILE_DIRECTORY);
		// mkdirs only returns false when the directory already exists or cannot be made. The
		// result is not checked, and a missing directory shows up only when the camera writes.
		mediaStorageDir.mkdirs();
		
		// The name comes from Date.toString() plus ".png". The same name is stored later as the
		// slot's tag.
		file_path = todayDate.toString()+".png";
		
		imageFile = new File(mediaStorageDir.getAbsolutePath(), file_path);
		Uri imageUri = Uri.fromFile(imageFile);
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// The camera writes the full image to imageUri instead of returning a thumbnail in the
		// result intent.
		startActivityForResult(intent, id);
	}
	
    /**
     * Looks up the DATA column for a content URI. If anything fails, such as a null cursor or an
     * empty result, it falls back to the URI's own path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        try{
        	
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = this.managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        res = cursor.getString(column_index);
        
        }catch(Exception e){
        	 res = contentUri.getPath();
        }
        
        return res;
    }
	
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Cancelled or failed captures leave the slot as it was.
	    	if(resultCode == RESULT_OK){
	    		Toast.makeText(getApplicationContext(), "Don't worry if your image appears blurry, your valid receipt will still earn you entries!",Toast.LENGTH_LONG).show();
	    		
	    		if(requestCode == 1){
	    			// The bitmap comes from MyUtility helpers given the capture's absolute path
	    			// and 2.
	    			imgOne.setImageBitmap(
	    				MyUtility.getRotatedBitmap(imageFile.getAbsolutePath(),
	        			MyUtility.setImageToImageView(imageFile.getAbsolutePath(),2),
	        			getApplicationContext())
	        			);
	    			btnOne.setVisibility(View.VISIBLE);
	    			imgOne.setVisibility(View.VISIBLE);
	    			// Only the file name is stored, not the full path. LoadAsync reads these tags
	    			// to build the upload list.
	    			imgOne.setTag(file_path);
	    			txtOne.setVisibility(View.GONE);
	    		}else if(requestCode == 2){
	    			imgTwo.setImageBitmap(
	    					MyUtility.getRotatedBitmap(imageFile.getAbsolutePath(),
	        	        			MyUtility.setImageToImageView(imageFile.getAbsolutePath(),2),
	        	        			getApplicationContext())
	        	        );
	    			btnTwo.setVisibility(View.VISIBLE);
	    			imgTwo.setVisibility(View.VISIBLE);
	    			imgTwo.setTag(file_path);
	    			txtTwo.setVisibility(View.GONE);
	    			// Slot three stays hidden until slot two holds a capture.
	    			relThree.setVisibility(View.VISIBLE);
	       		}else if(requestCode == 3){
	    			imgThree.setImageBitmap(
	    					MyUtility.getRotatedBitmap(imageFile.getAbsolutePath(),
	        	        			MyUtility.setImageToImageView(imageFile.getAbsolutePath(),2),
	        	        			getApplicationContext())
	        	        );
	    			btnThree.setVisibility(View.VISIBLE);
	    			imgThree.setVisibility(View.VISIBLE);
	    			imgThree.setTag(file_path);
	    			txtThree.setVisibility(View.GONE);
	       		}
	    		
	    	}
	 }
	
	@SuppressLint("NewApi")
	 public void LoadAsync(){
		 // The dialog stays up until onPostExecute hides it.
		 dialog.show();
		 filePathArray = new ArrayList<String>();
		 // Slots are visited in order 1, 2, 3. An empty slot has a null tag, so
		 // getTag().toString() throws and the catch skips it. With slots one and two filled, the
		 // list holds two names.
		 for(int i = 0 ; i<3 ; i++){
			 try{
				 if(i == 0){
					 if(imgOne.getTag().toString()!=null)
						filePathArray.add(imgOne.getTag().toString());
				 }if(i == 1){
					 if(imgTwo.getTag().toString()!=null)
						filePathArray.add(imgTwo.getTag().toString());
				 }if(i == 2){
					 if(imgThree.getTag().toString()!=null)
						filePathArray.add(imgThree.getTag().toString());
				 }
			 }catch(Exception e){
				 e.printStackTrace();
			 }
			
		 }
		 loadAsyncTaskHandler handler = new ScanReceipt.loadAsyncTaskHandler();
		 // From API 11 the default execute runs tasks one at a time. The thread pool lets this
		 // upload run alongside other tasks.
		 if(Build.VERSION.SDK_INT>=11)
			handler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			handler.execute();
	 }

    @Override
    public void onResume() {
	super.onResume();
	
	
    }
	 
    /**
     * Inner class, so it reads the activity's filePathArray, apiUrl and views directly.
     */
    public class loadAsyncTaskHandler extends AsyncTask<String, Void, String> {  
    	@Override
        protected String doInBackground(String... arg0) { 
    		String response = ""; 
    		try{
    			 HTTPConnect hc = new HTTPConnect();
    			 // If the post throws, response stays "" and the failure path in onPostExecute
    			 // handles it.
    			 response = hc.openHttpPostMethod(apiUrl, getApplicationContext(), filePathArray);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		return response;
    	}

    	@Override
    	protected void onPostExecute(String result) {
    		super.onPostExecute(result);
    		dialog.hide();
    		try{
    			// An empty or non-JSON result throws here, and the catch shows a failure message
    			// to the user.
    			JSONObject jsonResult = new JSONObject(result);
    			// A reply carrying an "error" key leaves the slots and their tags as they are, so
    			// the same captures can be sent again.
    			if(jsonResult.has("error")){
    				String error = jsonResult.getString("error");
    				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
    			}else{
    				LinearLayout layoutUploaded = (LinearLayout)scanReceiptLayout.findViewById(R.id.layout_success);
    				layoutUploaded.setVisibility(View.VISIBLE);
    				btnOne.setVisibility(View.GONE);
    				imgOne.setVisibility(View.GONE);
    				txtOne.setVisibility(View.VISIBLE);
    				btnTwo.setVisibility(View.GONE);
    				imgTwo.setVisibility(View.GONE);
    				txtTwo.setVisibility(View.VISIBLE);
    				btnThree.setVisibility(View.GONE);
    				imgThree.setVisibility(View.GONE);
    				txtThree.setVisibility(View.VISIBLE);
    				// Slot images are hidden and their tags cleared, so a later upload sends only
    				// new captures.
    				imgOne.setTag(null);
    				imgTwo.setTag(null);
    				imgThree.setTag(null);
    				// Returns the layout to its starting state, where slot three shows only after
    				// slot two is filled.
    				relThree.setVisibility(View.GONE);
    			}
    		}catch(Exception e){
    			e.printStackTrace();
    			Toast.makeText(getApplicationContext(), "Upload failed. Please try again.", Toast.LENGTH_SHORT).show();
    		}
    	} 
    }
	  
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stored only once a capture has been started, which matches the null check in onCreate.
    if(imageFile != null){
    	outState.putString("image_file", imageFile.getAbsolutePath());
    	outState.putString("file_path", file_path);
    }
    }
    
    @Override
    public void onPause() {
    super.onPause();
    }
    
    public void onStart() {
	    super.onStart();
    }
}
