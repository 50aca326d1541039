/*
 * Takes a photo of the parking spot. onCreate makes sure the media folder exists and asks a camera
 * app to write its photo to a fixed file there. onActivityResult records the file name only when
 * the capture succeeded and the file is present, and then always finishes. Every capture targets
 * the same file.
 */
package com.pelroren;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.pelroren.util.MyUtility;

import java.io.File;

/**
 * Takes a photo of the parking spot with the camera app into Pelroren/image.png and saves its name,
 * which Parking then shows.
 */
public class SavePhotoOfLocation extends Activity {
	private static final int TAKE_PHOTO = 1;
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File folder = new File(MyUtility.MEDIA_FILE_DIRECTORY);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		photoFile = new File(MyUtility.MEDIA_FILE_DIRECTORY, MyUtility.IMAGE_NAME);
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		try {
			startActivityForResult(camera, TAKE_PHOTO);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No camera found", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, or a camera that wrote no file, leaves the saved photo name
		// unchanged.
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && photoFile.exists()) {
			MyUtility.saveLocationPhoto(this, MyUtility.IMAGE_NAME);
		}
		finish();
	}
}
