package com.zalleria.helper.image;

import android.graphics.Bitmap;

/**
 * bitmap请求时回调接口
 * 
 */
public interface RequestCallback {
    /**
     * 加载开始时调用
     */
    public void onStart();

    /**
     * 加载成功时调用
     * 
     * @param bm
     *            bitmap对象
     */
    public void onSuccess(Bitmap bm);

    /**
     * 加载失败时调用
     */
    public void onError();

    /**
     * 加载取消时调用
     */
    public void onCancel();
}
