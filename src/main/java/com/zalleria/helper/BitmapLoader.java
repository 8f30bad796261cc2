package com.zalleria.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {

    //the default sample size is 2
    public static Bitmap loadBitmap(Context context, int rawResId) {
        Bitmap bitmap;

        InputStream bitmapIn = null;

        // Sample size 2 decodes at half width and half height, about a quarter of the pixels; 4
        // gives a sixteenth.
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = false;
        ops.inSampleSize = 2;

        try {
            //note: here may throw an out of memory error while loading a big image
            //if error occurs, use a bigger sample size
            bitmapIn = context.getResources().openRawResource(rawResId);
            bitmap = BitmapFactory.decodeStream(bitmapIn, null, ops);
        } catch (OutOfMemoryError e) {
            MessageHelper.show(context, "got a outofmemory error, chage image options to 4");
            ops.inSampleSize = 4;

            // The first decode consumed part of the stream, so the retry reads the resource anew.
            try {
                bitmapIn.close();
            } catch (IOException ignored) {
            }
            bitmapIn = context.getResources().openRawResource(rawResId);
            // An OutOfMemoryError thrown here is not caught and leaves the method.
            bitmap = BitmapFactory.decodeStream(bitmapIn, null, ops);
        } finally {
            try {
                // bitmapIn is null if openRawResource threw, and close would then throw a
                // NullPointerException.
                bitmapIn.close();
            } catch (IOException e) {
            }
        }

        return bitmap;
    }
}
