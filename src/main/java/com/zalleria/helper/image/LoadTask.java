/*
 * Runs one image load on a worker thread. It tries the disk cache first; on a miss it downloads
 * and decodes the URL and stores the result on disk. It then swaps in the processor's bitmap when
 * there is one, and reports START and then SUCCESS or FAILURE through a ResultHandler.
 */
package com.zalleria.helper.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * 图片下载任务
 * 
 */
final class LoadTask implements Runnable {
    final ImageLoader loader;
    private String url;
    private ResultHandler handler;
    private BitmapProcessor processor;
    private BitmapFactory.Options options;

    /**
     * 加载图片任务
     * 
     * @param loader
     *            图片加载器
     * @param url
     *            图片路径
     * @param listener
     *            加载事件接口
     * @param processor
     *            bitmap处理
     * @param options
     *            图片解析参数
     */
    public LoadTask(ImageLoader loader, String url, LoadListener listener, BitmapProcessor processor,
	    BitmapFactory.Options options) {
	this.loader = loader;
	this.url = url;
	// The handler is built here, on the thread that calls ImageLoader.load, so listener callbacks
	// run on that thread's Looper, and that thread must have one.
	handler = new ResultHandler(loader, url, listener);
	this.processor = processor;
	this.options = options;
    }

    @Override
    public final void run() {
	// 降低下载线程优先级
	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
	handler.sendMessage(Message.obtain(handler, ResultHandler.START));

	Bitmap bm = null;
	Exception exception = null;
	try {
	    if (TextUtils.isEmpty(url)) {
		throw new Exception("The given URL cannot be null or empty");
	    }

	    bm = ImageLoader.loadFromDisk(url);
	    // 从磁盘载入失败时从网络载入
	    if (bm == null) {
		URL imageUrl = new URL(url);
		InputStream in = imageUrl.openStream();
		try {
		    // 使用传入中的参数
		    BitmapFactory.Options actualOptions = options != null ? options : ImageLoader.defaultOptions;
		    bm = BitmapFactory.decodeStream(in, null, actualOptions);
		} finally {
		    in.close();
		}
		ImageLoader.saveToDisk(bm, url);
	    }

	    // process takes no argument, and a null return keeps the decoded bitmap.
	    if (processor != null && bm != null) {
		Bitmap processed = processor.process();
		if (processed != null) {
		    bm = processed;
		}
	    }
	} catch (Exception e) {
	    exception = e;
	}

	if (bm == null) {
	    if (exception == null) {
		// A null bitmap with no exception means the bytes could not be decoded, so a generic
		// exception is made for the FAILURE message.
		exception = new Exception("Skia image decoding failed");
	    }
	    handler.sendMessage(Message.obtain(handler, ResultHandler.FAILURE, exception));
	} else {
	    handler.sendMessage(Message.obtain(handler, ResultHandler.SUCCESS, bm));
	}
    }

}
