package com.pelroren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs on a background thread and keeps them in a memory cache. The listener is
 * called on the UI thread, so it may touch views.
 */
public class ImageThreadLoader {

	public interface ImageLoadedListener {
		void imageLoaded(Bitmap imageBitmap);
	}

	private static final String TAG = "ImageThreadLoader";
	private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageThreadLoader(Context context) {
	}

	/**
	 * Returns the cached image, or null after starting its download; the listener gets the image
	 * once it has loaded (not when the download fails).
	 */
	public Bitmap loadImage(final String url, final ImageLoadedListener listener) throws MalformedURLException {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(url);
			Bitmap cached = ref != null ? ref.get() : null;
			if (cached != null) {
				return cached;
			}
		}
		final URL address = new URL(url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					InputStream in = address.openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					Log.w(TAG, "could not load " + url + ": " + e);
					return;
				}
				if (bitmap == null) {
					return;
				}
				synchronized (cache) {
					cache.put(url, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.imageLoaded(bitmap);
					}
				});
			}
		});
		return null;
	}

	/** Empties the cache. */
	public void trimCache(Context context) {
		synchronized (cache) {
			cache.clear();
		}
	}
}
