/*
 * Wraps another bitmap adapter and builds, for each position, that adapter's bitmap with a faded
 * mirror image below it, cached by the base adapter like any other item. createBitmap flips the
 * lower part of the source bitmap, draws it under the original after a gap, then fades it with a
 * gradient mask. The reflection ratio and gap must be set before items are built, since cached
 * bitmaps keep the values they were made with.
 */
package com.zalleria.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public final class ReflectionAdapter extends BitmapCacheAdapter {
  private final BitmapCacheAdapter source;
  private float reflectionRatio;
  private float reflectionGap;

  @Override
  protected final Bitmap createBitmap(final int position) {
    final Bitmap originalImage = source.getBitmap(position);

    final int width = originalImage.getWidth();
    final int height = originalImage.getHeight();

    final Matrix matrix = new Matrix();
    matrix.preScale(1, -1);

    // Takes the rows from height times ratio down to the bottom, flipped vertically; for a
    // 100-pixel image and ratio 0.5 that is rows 50 to 99, a reflection 50 rows tall.
    final Bitmap reflectionImage = Bitmap.createBitmap(originalImage,
        0,
        (int) (height * reflectionRatio),
        width,
        (int) (height - (height * reflectionRatio)),
        matrix,
        false);

    // Room for the original plus height times ratio rows: 150 rows in the example above, with the
    // reflection drawn from row 100 plus the gap.
    final Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (int) (height + (height * reflectionRatio)), Bitmap.Config.ARGB_8888);

    final Canvas canvas = new Canvas(bitmapWithReflection);
    canvas.drawBitmap(originalImage, 0, 0, null);
    Paint defaultPaint = new Paint();
    defaultPaint.setColor(android.R.color.transparent);
    canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

    final Paint paint = new Paint();
    final LinearGradient shader = new LinearGradient(0,
        originalImage.getHeight(),
        0,
        bitmapWithReflection.getHeight() + reflectionGap,
        0x70ffffff,
        0x00ffffff,
        Shader.TileMode.CLAMP);
    paint.setShader(shader);
    // DST_IN keeps the pixels already drawn and scales their alpha by the gradient, so the
    // reflection fades from 0x70 alpha at the original's bottom edge to fully transparent further
    // down.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);
    return bitmapWithReflection;
  }

  public ReflectionAdapter(BitmapCacheAdapter source) {
    this.source = source;
  }

  public final void setReflectionRatio(final float reflectionRatio) {
    this.reflectionRatio = reflectionRatio;
  }

  public final void setReflectionGap(final float reflectionGap) {
    this.reflectionGap = reflectionGap;
  }

  @Override
  public final int getCount() {
    return source.getCount();
  }
}
