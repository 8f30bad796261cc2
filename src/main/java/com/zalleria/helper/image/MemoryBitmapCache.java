/*
 * Keeps bitmaps by string key through soft references, so the garbage collector may drop them
 * under memory pressure; get removes entries whose bitmap has been cleared.
 */
package com.zalleria.helper.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 软引用图片缓存
 *
 */
public final class MemoryBitmapCache {
    private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    public final Bitmap get(String key) {
	SoftReference<Bitmap> softRef = cache.get(key);
	if (softRef == null) {
	    return null;
	} else {
	    Bitmap bitmap = softRef.get();
	    if (bitmap == null) {
		cache.remove(key);
	    }
	    return bitmap;
	}
    }

    public final void clear() {
	if (cache != null) {
	    cache.clear();
	}
    }

    public final void put(String key, Bitmap bitmap) {
	cache.put(key, new SoftReference<Bitmap>(bitmap));
    }

    public final void release() {
	clear();
	// With the map set to null, get, put and remove throw NullPointerException, so release must be
	// the last call on this cache.
	cache = null;
    }

    public final void remove(String key) {
	if (!TextUtils.isEmpty(key)) {
	    if (cache.containsKey(key)) {
		cache.remove(key);
	    }
	}
    }
}
