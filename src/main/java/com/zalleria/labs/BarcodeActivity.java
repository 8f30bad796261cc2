/*
 * Shows a barcode and a QR code for the same fixed text, drawn with ZXing. encodeBitmap turns the
 * encoder's bit matrix into a black-and-white bitmap, and onCreate puts the results into two image
 * views of the camera layout.
 */
package com.zalleria.labs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zalleria.R;
import com.zalleria.activity.BaseActivity;

public class BarcodeActivity extends BaseActivity {
    private ImageView barcodeView;
    private ImageView qrCodeView;

    public static Bitmap encodeBitmap(String contents, BarcodeFormat codeFormat, int width, int height)
	    throws WriterException {
	MultiFormatWriter writer = new MultiFormatWriter();
	BitMatrix matrix = writer.encode(contents, codeFormat, width, height);

	// The matrix may not match the requested size, so its own width and height decide the bitmap's
	// size.
	int correctWidth = matrix.getWidth();
	int correctHeight = matrix.getHeight();

	int[] rawPixels = new int[correctWidth * correctHeight];
	for (int y = 0; y < correctHeight; y++) {
	    int offset = y * correctWidth;
	    for (int x = 0; x < correctWidth; x++) {
		// Pixels are stored row by row: set bits become opaque black and clear bits opaque white.
		rawPixels[offset + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
	    }
	}
	Bitmap bitmap = Bitmap.createBitmap(correctWidth, correctHeight, Bitmap.Config.ARGB_8888);
	bitmap.setPixels(rawPixels, 0, correctWidth, 0, 0, correctWidth, correctHeight);

	return bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.camera);

	barcodeView = (ImageView) findViewById(R.id.barcodeView);
	qrCodeView = (ImageView) findViewById(R.id.cardPicPreview);

	Bitmap barcode = null;
	Bitmap qrcode = null;

	// If the barcode fails, the QR code is never tried, and any failure leaves the views empty.
	try {
	    barcode = BarcodeActivity.encodeBitmap("12345678", BarcodeFormat.ITF, 300, 120);
	    barcodeView.setImageBitmap(barcode);
	    qrcode = BarcodeActivity
		    .encodeBitmap("12345678", BarcodeFormat.QR_CODE, 300, 300);
	    qrCodeView.setImageBitmap(qrcode);
	} catch (Exception e) {
	    e.getMessage();
	}

    }
}
