/*
 * Gallery adapter base that shows each position as an ImageView holding a bitmap built by the
 * subclass and cached per position through weak references. getView goes through createImageView,
 * which reuses a recycled view or makes a new one sized by the item width and height, then asks
 * getBitmap for the image. getBitmap returns the cached bitmap if the garbage collector has not
 * cleared it, and otherwise rebuilds it with createBitmap and caches it again. Item width and
 * height must be set before views are first created, since only new views take them.
 */
package com.zalleria.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class BitmapCacheAdapter extends BaseAdapter {
  private static final String TAG = BitmapCacheAdapter.class.getSimpleName();
  private float itemWidth = 0;
  private float itemHeight = 0;
  /**
   * Keyed by position; weak values let bitmaps be reclaimed under memory pressure, after which
   * getBitmap rebuilds them on demand.
   */
  private final Map<Integer, WeakReference<Bitmap>> bitmapCache = new HashMap<Integer, WeakReference<Bitmap>>();

  private synchronized ImageView createImageView(int position, View convertView, ViewGroup parent) {
    final ImageView imageView;
    if (convertView == null) {
      final Context context = parent.getContext();
      Log.v(TAG, "Creating Image view at position: " + position + ":" + this);
      imageView = new ImageView(context);
      // The float sizes are cast to int here, so with width and height still at their starting 0
      // the new view gets width 0 and height 0.
      imageView.setLayoutParams(new Gallery.LayoutParams((int) itemWidth, (int) itemHeight));
    } else {
      Log.v(TAG, "Reusing view at position: " + position + ":" + this);
      imageView = (ImageView) convertView;
    }
    Bitmap bitmap = getBitmap(position);
    imageView.setImageBitmap(bitmap);
    return imageView;
  }

  public final Bitmap getBitmap(final int position) {
    final WeakReference<Bitmap> reference = bitmapCache.get(position);
    Bitmap bitmap;
    if (reference != null) {
      bitmap = reference.get();
      if (bitmap != null) {
        Log.v(TAG, "Reusing bitmap item at position: " + position + ":" + this);
      } else {
        Log.v(TAG, "Empty bitmap reference at position: " + position + ":" + this );
      }
    } else {
      bitmap = null;
    }

    // Both a missing entry and a cleared reference lead here; the new bitmap replaces the stale
    // entry under the same position.
    if (bitmap == null) {
      Log.v(TAG, "Creating item at position: " + position + ":" + this);
      bitmap = createBitmap(position);
      bitmapCache.put(position, new WeakReference<Bitmap>(bitmap));
      Log.v(TAG, "Created item at position: " + position + ":" + this);
    }
    return bitmap;
  }

  public final synchronized void setItemWidth(final float width) {
    this.itemWidth = width;
  }

  protected abstract Bitmap createBitmap(final int position);

  public final synchronized void setItemHeight(final float height) {
    this.itemHeight = height;
  }

  @Override
  public Object getItem(int position) {
    return getBitmap(position);
  }

  @Override
  public final synchronized long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return createImageView(position, convertView, parent);
  }
}
