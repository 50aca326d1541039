/*
 * onRecord and onPlay pass their flag on to private start and stop methods. Each start builds a
 * new MediaRecorder or MediaPlayer in a public field, and each stop releases it and sets the field
 * back to null, so null means idle. Recording and playback share the one file path that the
 * constructor sets up.
 */
package com.pelroren.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.pelroren.myinterfaces.MediaPlayerComplitionInterface;

import java.io.File;
import java.io.IOException;

/**
 * Records the single parking voice reminder to Pelroren/audio.3gp on external storage and plays it
 * back. When playback ends on its own, the context is told through MediaPlayerComplitionInterface
 * if it implements it.
 */
public class RecordAudio {
	private static final String TAG = "RecordAudio";
	public MediaRecorder mRecorder;
	public MediaPlayer mPlayer;
	private Context context;
	private String fileName;

	public RecordAudio(Context context) {
		this.context = context;
		File folder = new File(Environment.getExternalStorageDirectory() + "/Pelroren");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		fileName = Environment.getExternalStorageDirectory() + "/Pelroren/audio.3gp";
	}

	public void onRecord(boolean start) {
		if (start) {
			startRecording();
		} else {
			stopRecording();
		}
	}

	public void onPlay(boolean start) {
		if (start) {
			startPlaying();
		} else {
			stopPlaying();
		}
	}

	private void startRecording() {
		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order: source, then output format, then file and encoder, then
		// prepare and start.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(fileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			Log.e(TAG, "prepare() failed: " + e);
			// The recorder is released and nulled here, so a later stopRecording finds nothing to
			// stop.
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecorder.start();
	}

	private void stopRecording() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void startPlaying() {
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The finished player is released before the context is told, so mPlayer is
				// already null inside onComplete.
				stopPlaying();
				if (context instanceof MediaPlayerComplitionInterface) {
					((MediaPlayerComplitionInterface) context).onComplete();
				}
			}
		});
		try {
			mPlayer.setDataSource(fileName);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Log.e(TAG, "prepare() failed: " + e);
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void stopPlaying() {
		if (mPlayer != null) {
			// Once playback has ended on its own the player is no longer playing, so only release
			// runs.
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
	}
}
