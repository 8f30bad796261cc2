/*
 * Passes loader events on to the request's RequestCallback, but skips success and error once the
 * request's Future is cancelled; onStart is passed on even then.
 */
package com.zalleria.helper.image;

import android.graphics.Bitmap;

/**
 * 回调转发类
 * 
 */
final class CallbackForwarder implements LoadListener {
    final BitmapRequest request;

    CallbackForwarder(BitmapRequest request) {
	this.request = request;
    }

    @Override
    public final void onStart() {
	if (request.callback != null) {
	    request.callback.onStart();
	}
    }

    @Override
    public final void onSuccess(Bitmap bm) {
	if (request.callback != null) {
	    if (!request.isCancelled()) {
		request.callback.onSuccess(bm);
	    }
	}
	// Clearing the Future after either outcome lets start run again and makes cancel do nothing.
	request.loadFuture = null;
    }

    @Override
    public final void onError() {
	if (request.callback != null) {
	    if (!request.isCancelled()) {
		request.callback.onError();
	    }
	}
	request.loadFuture = null;
    }
}
