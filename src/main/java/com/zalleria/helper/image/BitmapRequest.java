/*
 * Wraps one image load: start passes the URL, processor and options to a loader shared by all
 * requests and keeps the returned Future, and a CallbackForwarder relays the results to this
 * request's callback. The forwarder clears the Future when a load ends, so start can run again.
 */
package com.zalleria.helper.image;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.concurrent.Future;

/**
 * bitmap请求
 * 
 */
public final class BitmapRequest {
    /**
     * Created once, from the context given to the first start call, and reused by every later
     * request.
     */
    private static ImageLoader sharedLoader;
    Future<?> loadFuture;
    private String url;
    RequestCallback callback;
    private BitmapProcessor processor;
    private BitmapFactory.Options options;

    /**
     * bitmap请求
     */
    public BitmapRequest(String url, RequestCallback callback, BitmapProcessor processor, BitmapFactory.Options options) {
	this.url = url;
	this.callback = callback;
	this.processor = processor;
	this.options = options;
    }

    public final void cancel() {
	// 未开始或已结束时没有可取消的任务
	if (loadFuture != null && !isCancelled()) {
	    // cancel(false) lets a task that is already running finish, and the forwarder then drops
	    // its result; onCancel fires at once.
	    loadFuture.cancel(false);
	    if (callback != null) {
		callback.onCancel();
	    }
	}
    }

    /**
     * 开始加载
     * 
     * @param context
     *            上下文
     */
    public final void start(Context context) {
	if (loadFuture == null) {
	    if (sharedLoader == null) {
		sharedLoader = new ImageLoader(context);
	    }
	    loadFuture = sharedLoader.load(url, new CallbackForwarder(this), processor, options);
	}
    }

    public final boolean isCancelled() {
	return loadFuture != null && loadFuture.isCancelled();
    }

}
