/*
 * Runs the parking-reminder screen, which holds a typed note, one voice recording, a saved map
 * location and a saved photo. onCreate builds the views and wires every tap to onClick. onResume
 * reloads the photo, map preview and record-button state from MyUtility preferences and files.
 * onPause and onDestroy write the note back. The two flags recordingFlag and isPlaying are shared
 * between onClick, onPause and onComplete, and they must stay in step with the labels and icons
 * those methods set.
 */
package com.pelroren;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelroren.myinterfaces.MediaPlayerComplitionInterface;
import com.pelroren.util.CustomTypefaceSpan;
import com.pelroren.util.MyUtility;
import com.pelroren.util.RecordAudio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Parking extends NewCustomMainScreen implements TextView.OnEditorActionListener, View.OnClickListener, MediaPlayerComplitionInterface 
{
	private CustomMultiLineEditText textEditText;
	private RecordAudio recordAudio;
	/**
	 * True between a tap that starts recording and the tap (or onPause) that stops it; onClick
	 * reads it to decide which of the two to do.
	 */
	private boolean recordingFlag;
	/**
	 * True while playback runs. It is cleared by a second tap, by onPause, or by onComplete.
	 */
	private boolean isPlaying;
	private TextView recordingTimeLabel;
	private LinearLayout recordLinearLayout;
	private LinearLayout deleteLinearLayout;
	private LinearLayout playLinearLayout;
	private ImageView deleteIcon, recordIcon, playIcon, picture_icon,map_icon;
	private TextView recordLabel,mapTextview,photoTextview;
	private TextView playLabel;
	private ImageView cancel;
	private RelativeLayout mapPart,imagePart;
	private File imageFile;
	private ImageLoader universalImageLoader;
	private LayoutInflater inflater;
	private TextView photo_text;
	private DisplayImageOptions options;
	ImageThreadLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The layout is inflated into the parent's content_frame, so the superclass must build
		// that frame before any findViewById below can find these views.
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(Parking.this);
		imageLoader = new ImageThreadLoader(Parking.this);
		FrameLayout mainContent = (FrameLayout) this.findViewById(R.id.content_frame);
		inflater.inflate(R.layout.activity_parking, mainContent, true);
		
		Typeface font_proximaBold = Typeface.createFromAsset(getAssets(),"Proxima Nova Bold.ttf");
		SpannableStringBuilder SS = new SpannableStringBuilder("Parking");
		// The span covers characters 0 to 7, which is all seven letters of "Parking", so the whole
		// title uses the bold font.
		SS.setSpan(new CustomTypefaceSpan("", font_proximaBold), 0, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);        
		setTitle(SS);
				
		mapTextview=(TextView)findViewById(R.id.map_text);
		photoTextview=(TextView)findViewById(R.id.photo_text);
		
		textEditText = (CustomMultiLineEditText) findViewById(R.id.type_a_note_here_edittext);
		recordLinearLayout = (LinearLayout) findViewById(R.id.record_part);
		deleteLinearLayout = (LinearLayout) findViewById(R.id.delete_part);
		playLinearLayout = (LinearLayout) findViewById(R.id.play_part);
		recordIcon = (ImageView) findViewById(R.id.recordIcon);
		playIcon = (ImageView) findViewById(R.id.playIcon);
		deleteIcon = (ImageView) findViewById(R.id.deleteIcon);
		cancel = (ImageView) findViewById(R.id.cancel);
		picture_icon=(ImageView)findViewById(R.id.picture_icon);
		map_icon=(ImageView)findViewById(R.id.map_icon);
		recordLabel = (TextView) findViewById(R.id.recordLabel);
		playLabel = (TextView) findViewById(R.id.playLabel);
		recordingTimeLabel = (TextView) findViewById(R.id.recordingTimeLabel);
		// This looks up the same view id as photoTextview, so both fields refer to one TextView.
		// Text set through either field overwrites the other's.
		photo_text=(TextView)findViewById(R.id.photo_text);
		
		mapPart=(RelativeLayout)findViewById(R.id.map_part);
		imagePart=(RelativeLayout)findViewById(R.id.image_part);
		
		// A saved note is restored only when one exists, so a fresh install starts with an empty
		// field.
		if (MyUtility.getParkingText(Parking.this) != null)
			textEditText.setText(MyUtility.getParkingText(Parking.this));
		textEditText.setOnEditorActionListener(Parking.this);
		recordLinearLayout.setOnClickListener(Parking.this);
		deleteLinearLayout.setOnClickListener(Parking.this);
		playLinearLayout.setOnClickListener(Parking.this);
		mapPart.setOnClickListener(Parking.this);
		imagePart.setOnClickListener(Parking.this);
		
		// Title of action bar.
		mTitleTextView.setText("PARKING");

		// Must exist before setEnabliltyOfRecordButtons and the click handlers, which all use it.
		recordAudio = new RecordAudio(Parking.this);
		setEnabliltyOfRecordButtons();
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
					textEditText.setText("");

			}
		});
		
		// Used by setImage for the map preview. Failed loads show ic_empty, images are cached in
		// memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
        .showImageOnFail(R.drawable.ic_empty)// no need if you don't  need to show  default empty image on image load fail
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
        .build();
		ImageLoader.getInstance().init(config);
		
		new ImageLoaderConfiguration.Builder(this)
        .build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
		
		// setImage displays images through this shared singleton.
		universalImageLoader = ImageLoader.getInstance();
    	universalImageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}


	/**
	 * Picks the prompt text for the map and photo tiles. It runs at the end of onResume, after the
	 * preview images have been set.
	 */
	private void textChangeOfLocationNPhoto() 
	{
		
		
		// A location counts as saved only when both stored coordinates are non-zero, so a latitude
		// or longitude of exactly 0.0 reads as no location.
		if(MyUtility.getParkingLatitude(this)!=0.0 && MyUtility.getParkingLongitude(this)!=0.0)
		{
			
			System.out.println("User have previous location");
			mapTextview.setText(getString(R.string.view_location));
		}
		else
		{
			mapTextview.setText(getString(R.string.save_location_on_map));
		}
		
		File myFile;
		// Only the presence of image.png in the media directory is checked here. The photo that
		// onResume shows comes from a separately stored file name.
		myFile=new File(MyUtility.MEDIA_FILE_DIRECTORY,"image.png");
		if(myFile.exists())
		{
			System.out.println("User have previous photo");
			
			photoTextview.setText(getString(R.string.view_photo));
		}
		else
		{
			photoTextview.setText(getString(R.string.save_photo_of_location));
		}
		
	}

	// Saves the time of the voice recording in preferences.
	private void saveParkingTime()
	{
		Calendar calendr = Calendar.getInstance();
		System.out.println("CurrentTime: " + calendr.getTime());

		// With the two formats together, the saved text has the form "Recording made: <weekday>,
		// <month> <day> at <h:mm AM/PM>". setEnabliltyOfRecordButtons shows it in
		// recordingTimeLabel.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d");
		System.out.println("Formated date: " + dateFormat.format(calendr.getTime()));
		String time = dateFormat.format(calendr.getTime());

		// Minutes are zero-padded: 9:07 PM formats as "9:07 PM". Day and month names follow the
		// default locale.
		SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
		String timeToBeSaved = time.concat(" at " + timeFormat.format(calendr.getTime()));

		MyUtility.saveParkingTime(Parking.this, "Recording made: " + timeToBeSaved);
	}

	// Enables and disables the record, play and delete buttons depending on
	// whether a saved recording exists.
	private void setEnabliltyOfRecordButtons()
	{
		// A recording counts as present only when the file exists and a time string is saved.
		// Delete clears the time to null, so either one missing puts the buttons back in the empty
		// state.
		File ff = new File(Environment.getExternalStorageDirectory(), "/Pelroren/audio.3gp");
		if (MyUtility.getParkingTime(Parking.this) != null && ff.exists())
		{
			recordIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop_diffuse_parking));
			playIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_parking));
			deleteIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_parking));
			// While a recording exists, record stays disabled, so a new recording needs a delete
			// first and only one recording is kept.
			recordLinearLayout.setEnabled(false);
			playLinearLayout.setEnabled(true);
			deleteLinearLayout.setEnabled(true);
			recordingTimeLabel.setText(MyUtility.getParkingTime(Parking.this));
		} 
		else
		{
			recordIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop_parking));
			playIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_diffuse_parking));
			deleteIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_diffuse_parking));
			recordLinearLayout.setEnabled(true);
			playLinearLayout.setEnabled(false);
			deleteLinearLayout.setEnabled(false);
			recordingTimeLabel.setText(getString(R.string.save_a_voice_reminder));
		}
	}

	
	// Hides the keyboard when Next or Done is pressed
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		boolean handled = false;	
		// Only Next and Done are consumed. Any other action returns false so the editor's default
		// handling still runs.
		if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) 
		{
			MyUtility.hideSoftKeyboard(Parking.this);
			handled = true;
		}
		return handled;
	}

	
	@SuppressLint("NewApi")
	@Override
	protected void onResume()
	{
		 String map_image;		 
		super.onResume();
		
		try
		{
			/*
			 * getting back to parking activity after taking picture and
			 * displaying in imageview.
			 */
				String path=MyUtility.getLocationPhoto(getApplicationContext());
				Log.d("checking for path of location photo", " " + path);
	
				// A null path or one containing "Null" both mean no photo, and the prompt stays
				// visible.
				if (path == null)
				{
					photo_text.setText("Save photo of location");
					photo_text.setVisibility(View.VISIBLE);
				}

				else if (!MyUtility.getLocationPhoto(getApplicationContext()).contains("Null"))

				{
					Log.d("checking for path of location photo 3", " " + path);
					imageFile = new File(MyUtility.MEDIA_FILE_DIRECTORY, path);
					
					if (imageFile != null)
					{

						RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
								 RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						// The icon is stretched to fill its tile before the photo bitmap replaces
						// it.
						picture_icon.setLayoutParams(vp);

						// The file is decoded with the factor 2 and then rotated by MyUtility
						// before it is shown. The prompt text is hidden so it does not cover the
						// photo.
						picture_icon.setImageBitmap(MyUtility.getRotatedBitmap(
								imageFile.getAbsolutePath(), MyUtility.setImageToImageView(
										imageFile.getAbsolutePath(), 2),
								getApplicationContext()));
						photo_text.setVisibility(View.GONE);
					}

					else
					{
						photo_text.setText("Save photo of location");
						photo_text.setVisibility(View.VISIBLE);
					}
				}

				else
				{

					photo_text.setText("Save photo of location");
					photo_text.setVisibility(View.VISIBLE);
				}

				/*
				 * Getting image of the saved location thru URL from Google maps.
				 */
				if (MyUtility.getParkingLatitude(getApplicationContext()) != (float) 0.0
						&& MyUtility.getParkingLongitude(getApplicationContext()) != (float) 0.0
						)
				{
					RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
							 RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					map_icon.setLayoutParams(vp);
					
					// Builds a static map request with the saved latitude and longitude used
					// twice, once as the centre and once as a blue marker labelled S, at zoom 17
					// and 400x200 pixels.
					map_image=MyUtility.SERVER + "/maps/api/staticmap?center="+MyUtility.getParkingLatitude(getApplicationContext())+",%20"+MyUtility.getParkingLongitude(getApplicationContext())+"&zoom=17&markers=color:blue%7Clabel:S%7C"+MyUtility.getParkingLatitude(getApplicationContext())+",%20"+MyUtility.getParkingLongitude(getApplicationContext())+"&size=400x200&maptype=roadmap&key=YOUR_API_KEY";

					setImage(map_image,map_icon, options);
					// Hidden once a preview loads. textChangeOfLocationNPhoto still changes its
					// text afterwards, but that text stays out of view.
					mapTextview.setVisibility(View.GONE);

				}
				else
				{
					mapTextview.setVisibility(View.VISIBLE);
				}

					// Updates the record, play and delete buttons.
					setEnabliltyOfRecordButtons();
		}
		catch(NullPointerException e)
		{
			// A NullPointerException anywhere above skips the rest of the block, including the
			// button refresh. The tile texts below are still updated.
			e.printStackTrace();
		}
		textChangeOfLocationNPhoto();	
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The note is saved on every pause, so text typed before leaving for the map or photo
		// screen is kept.
		MyUtility.saveParkingText(Parking.this, textEditText.getText().toString());
		Log.i("Parking", "OnPauseCalled");

		if (recordAudio != null) 
		{
			// A recording still running when the screen pauses is stopped and released, and its
			// time is saved, so it counts as a finished recording. The button state is rebuilt in
			// the next onResume.
			if (recordAudio.mRecorder != null)
			{
				recordAudio.mRecorder.stop();
				recordAudio.mRecorder.release();
				recordAudio.mRecorder = null;
				recordingFlag = false;
				recordLabel.setText(getString(R.string.record));
				saveParkingTime();
			}
			// The player is stopped only if it is still playing, but it is always released and
			// cleared. The play and delete controls return to their idle look.
			if (recordAudio.mPlayer != null)
			{
				if (recordAudio.mPlayer.isPlaying())
					recordAudio.mPlayer.stop();
				recordAudio.mPlayer.release();
				recordAudio.mPlayer = null;
				isPlaying = false;
				playLabel.setText(getString(R.string.play));
				playIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_parking));
				deleteLinearLayout.setEnabled(true);
				deleteIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_parking));
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The note is written again here in case the text changed after the last pause.
		MyUtility.saveParkingText(Parking.this, textEditText.getText().toString());
	}

	@Override
	public void onClick(View v) 
	{
		
		if (v.getId() == recordLinearLayout.getId()) 
		{
			// Stopping saves the time before refreshing the buttons. With both the file and the
			// time present, the refresh disables record and enables play and delete.
			if (recordingFlag) 
			{
				recordingFlag = false;
				recordLabel.setText(getString(R.string.record));
				recordAudio.onRecord(false);
				saveParkingTime();
				setEnabliltyOfRecordButtons();
			} 
			else 
			{
				recordingFlag = true;
				recordLabel.setText(getString(R.string.stop));
				// Starting does not refresh the buttons, so play and delete keep whatever state
				// they had before.
				recordAudio.onRecord(true);
			}
			
		}
		else if (v.getId() == playLinearLayout.getId()) 
		{
			if (isPlaying) 
			{
				isPlaying = false;
				playLabel.setText(getString(R.string.play));
				playIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_parking));
				recordAudio.onPlay(false);
				deleteLinearLayout.setEnabled(true);
				deleteIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_parking));
			} 
			else 
			{
				isPlaying = true;
				playLabel.setText(getString(R.string.pause));
				playIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause_parking));
				recordAudio.onPlay(true);
				// Delete is disabled while audio plays and enabled again on pause, on completion
				// or in onPause, so the file cannot be removed mid-playback.
				deleteLinearLayout.setEnabled(false);
				deleteIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_diffuse_parking));
			}
			
		}
		else if (v.getId() == deleteLinearLayout.getId())
		{
			// This is the same file that setEnabliltyOfRecordButtons checks. The saved time is
			// cleared only when the file existed and the delete was attempted.
			File deleteFile = new File(Environment.getExternalStorageDirectory() + "/Pelroren/audio.3gp");
			if (deleteFile.exists()) 
			{
				deleteFile.delete();
				MyUtility.saveParkingTime(Parking.this, null);
				setEnabliltyOfRecordButtons();
			}
				
		}
		else if (v.getId() == mapPart.getId())
		{
			 // The map and photo screens save their own data. onResume picks up the result when
			 // this screen returns.
			 Intent next = new Intent(Parking.this, SaveLocationOnMap.class);
			 startActivity(next);
		}
		
		else if (v.getId() == imagePart.getId())
		{
			Intent next = new Intent(Parking.this, SavePhotoOfLocation.class);
			startActivity(next);
		}	
	}

	@Override
	public void onComplete() {
		isPlaying = false;
		playLabel.setText(getString(R.string.play));
		playIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_parking));
		deleteLinearLayout.setEnabled(true);
		deleteIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_parking));
		
	}

	private void setImage(String image_url, ImageView imageView,
			DisplayImageOptions options) {
		
		// Loads asynchronously into the given view using the passed options. Every listener
		// callback is empty, so success and failure are shown only by the view itself (ic_empty on
		// failure).
		universalImageLoader.displayImage(image_url,imageView, options, new ImageLoadingListener()
		{

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
								
							}

							
							@Override
							public void onLoadingFailed(String imageUri, View view,FailReason failReason)
							{
								
								
							}

							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
							{
								
								
							}

							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
								
							}
						});
	
	}	
}
