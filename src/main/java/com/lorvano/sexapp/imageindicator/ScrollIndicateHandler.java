/*
 * Runs on the main looper and holds the view weakly. Every message triggers one
 * refreshIndicateView call, whatever its what value. Messages that arrive after the view is
 * collected are dropped.
 */
package com.lorvano.sexapp.imageindicator;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Redraws the indicator dots and arrows of an ImageIndicatorView on the main thread. The view
 * sends the new page index as msg.what.
 */
public class ScrollIndicateHandler extends Handler {
	private final WeakReference<ImageIndicatorView> viewRef;

	public ScrollIndicateHandler(ImageIndicatorView view) {
		super(Looper.getMainLooper());
		viewRef = new WeakReference<ImageIndicatorView>(view);
	}

	@Override
	public void handleMessage(Message msg) {
		ImageIndicatorView view = viewRef.get();
		if (view != null) {
			view.refreshIndicateView();
		}
	}
}
