/*
 * Renders the detail screen's barcode off the main thread and falls back to asking the server when
 * local encoding fails. It shares state with the activity. doInBackground may overwrite
 * activity.format. onPostExecute, on the main thread, stores the bitmap and shows it, or starts
 * the server request.
 */
package com.zalleria.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.zalleria.GlobalBuffer;
import com.zalleria.labs.BarcodeActivity;

/**
 * 在本地生成条形码图片，生成失败时向服务器请求条形码图片
 */
final class BarcodeImageTask extends AsyncTask<Void, Void, Bitmap> {
    private final BarcodeDetailActivity activity;

    BarcodeImageTask(BarcodeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // A barType with no entry in formatMap keeps whatever format the activity already holds.
        BarcodeFormat format = GlobalBuffer.formatMap.get(activity.barType);
        if (format != null) {
            activity.format = format;
        }
        try {
            return BarcodeActivity.encodeBitmap(activity.barcode, activity.format, activity.width, activity.height);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            activity.bitmap = result;
            activity.barcodeImage.setImageBitmap(result);
        } else {
            BarcodeDetailActivity.requestBarcodeImage(activity);
        }
    }
}
