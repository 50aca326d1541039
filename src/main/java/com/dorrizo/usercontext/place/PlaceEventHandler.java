/*
 * Queues place events onto this Handler's Looper thread and hands them to the wrapped listener
 * there.
 */
package com.dorrizo.usercontext.place;

import android.os.Handler;
import android.os.Message;

import com.dorrizo.usercontext.PlaceEventListener;
import com.dorrizo.usercontext.protocol.PlaceEvent;

import java.lang.ref.WeakReference;

final class PlaceEventHandler extends Handler implements PlaceEventListener {

	/**
	 * Held weakly so the handler does not keep the listener alive, and once the listener is
	 * collected, queued events are dropped.
	 */
	private final WeakReference<PlaceEventListener> listenerRef;

	public PlaceEventHandler(PlaceEventListener listener) {
		this.listenerRef = new WeakReference<PlaceEventListener>(listener);
	}

	@Override
	public final void placeEvent(PlaceEvent event) {
		Message message = Message.obtain();
		message.what = 1;
		message.obj = event;
		sendMessage(message);
	}

	@Override
	public final void handleMessage(Message message) {
		// Only code 1 is ever sent, and other codes are ignored.
		if (message.what==1) {
			PlaceEvent event = (PlaceEvent) message.obj;
			
			PlaceEventListener listener = listenerRef.get();
			if (listener!=null) {
				listener.placeEvent(event);
			}

		}
	}
}
