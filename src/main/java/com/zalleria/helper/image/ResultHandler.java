/*
 * Delivers a LoadTask's START, FAILURE and SUCCESS messages to its LoadListener on the Looper of
 * the thread that created this handler.
 */
package com.zalleria.helper.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.zalleria.GlobalBuffer;

/**
 * 图片下载任务处理器
 * 
 */
final class ResultHandler extends Handler {
    final static int START = 0x100;
    final static int FAILURE = 0x101;
    final static int SUCCESS = 0x102;

    private String url;
    final ImageLoader loader;
    private LoadListener listener;

    /**
     * @param loader
     *            加载管理器
     * @param url
     *            图片路径
     * @param listener
     *            事件回调接口
     */
    ResultHandler(ImageLoader loader, String url, LoadListener listener) {
	this.loader = loader;
	this.url = url;
	this.listener = listener;
    }

    @Override
    public final void handleMessage(Message msg) {
	switch (msg.what) {
	// 开始
	case START:
	    if (listener != null) {
		listener.onStart();
	    }
	    break;
	// 失败
	case FAILURE:
	    if (listener != null) {
		listener.onError();
	    }
	    break;
	// 成功
	case SUCCESS:
	    Bitmap bm = (Bitmap) msg.obj;
	    // The bitmap goes into the shared image cache under its URL before the listener hears of
	    // it, even when the request has been cancelled in the meantime.
	    GlobalBuffer.getImageCache().put(url, bm);
	    if (listener != null) {
		listener.onSuccess(bm);
	    }
	    break;
	default:
	    // Any other message code falls through to Handler's default handling.
	    super.handleMessage(msg);
	}
    }
}
