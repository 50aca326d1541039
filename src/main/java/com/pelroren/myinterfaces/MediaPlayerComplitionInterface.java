/*
 * Declares a single no-argument callback, onComplete, that implementers are notified through.
 */
package com.pelroren.myinterfaces;

public interface MediaPlayerComplitionInterface {
	void onComplete();
}
