package com.zalleria.task;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Holds an initially empty map from string keys to softly referenced drawables.
 */
public final class ImageCache {

    private HashMap<String, SoftReference<Drawable>> bitmapCache;

    public ImageCache() {
	bitmapCache = new HashMap<String, SoftReference<Drawable>>();
    }
}
