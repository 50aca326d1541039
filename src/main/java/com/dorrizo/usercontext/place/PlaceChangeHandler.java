/*
 * Adapts a PlaceListener so that its callbacks run on the thread that owns this Handler's Looper.
 * The no-argument Handler constructor binds to the creating thread's Looper, so an instance must
 * be built on a thread that has one.
 */
package com.dorrizo.usercontext.place;

import android.os.Handler;
import android.os.Message;

import com.dorrizo.usercontext.PlaceListener;
import com.dorrizo.usercontext.protocol.Place;

final class PlaceChangeHandler extends Handler implements PlaceListener {

	private final PlaceListener listener;

	public PlaceChangeHandler(PlaceListener listener) {
		this.listener = listener;
	}

	@Override
	public final void placeChanged(Place place) {
		Message message = Message.obtain();
		message.what = 1;
		message.obj = place;
		sendMessage(message);
	}

	@Override
	public final void placeDeleted(Long placeId) {
		Message message = Message.obtain();
		message.what = 2;
		message.obj = placeId;
		sendMessage(message);
	}

	@Override
	public final void handleMessage(Message message) {
		// Code 1 carries a Place and code 2 a Long id, and any other code is ignored.
		if (message.what==1) {
			Place place = (Place) message.obj;
			listener.placeChanged(place);
		} else if (message.what==2) {
			Long placeId = (Long) message.obj;
			listener.placeDeleted(placeId);
		}
	}
}
