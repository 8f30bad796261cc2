/*
 * Events a load reports: start, then either success with the bitmap or error.
 */
package com.zalleria.helper.image;

import android.graphics.Bitmap;

/**
 * 加载事件接口
 * 
 */
public interface LoadListener {
    public void onStart();

    public void onSuccess(Bitmap bm);

    public void onError();
}
