package com.zalleria.helper.image;

import android.graphics.Bitmap;

/**
 * 网络图片加载bitmap处理器
 *
 */
public interface BitmapProcessor {
    /**
     * 处理bitmap
     *
     * @return bitmap
     */
    public Bitmap process();
}
