/*
 * Lets the user take a photo or pick one from the gallery, sends it to the system crop activity,
 * and shows the cropped bitmap in the preview view. onClick opens the source chooser.
 * onActivityResult sends camera and gallery results to cropImage and puts the crop result into the
 * preview. When starting the crop throws, loadScaledImage decodes and shows the image at imageUri
 * directly, uncropped.
 */
package com.zalleria.labs;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.util.AppConstants;
import com.zalleria.util.DisplayUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CameraActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts as the camera output file and is replaced by the gallery Uri when a picture is picked
     * there.
     */
    private Uri imageUri;
    // 拍照图片文件
    File tempFile = new File(AppConstants.cardImagePath);
    private ImageView previewView;
    private Bitmap bitmap;
    /**
     * Preview size in dp until onCreate multiplies both values by the screen density.
     */
    private float targetWidth = 300.0F;
    private float targetHeight = 185.0F;
    private float density;

    public CameraActivity() {
	imageUri = Uri.fromFile(tempFile);
    }

    // 根据uri将图片缩放到目标尺寸并显示
    private void loadScaledImage() {
	try {
	    // 根据返回的uri得到Bitmap,并压缩显示到imageView
	    ContentResolver resolver = getContentResolver();
	    // 获取图片大小
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inJustDecodeBounds = true;
	    // This pass reads only the dimensions; the full decode opens a new stream.
	    BitmapFactory.decodeStream(resolver.openInputStream(imageUri), null, opts);

	    // 计算需要的压缩率
	    float scaledWidth = opts.outWidth / targetWidth;
	    float scaledHeight = opts.outHeight / targetHeight;
	    // 取两边压缩率中较大的值
	    int inSampleSize = (int) Math.max(Math.ceil(scaledWidth), Math.ceil(scaledHeight));
	    opts.inJustDecodeBounds = false;
	    opts.inSampleSize = inSampleSize;

	    bitmap = BitmapFactory.decodeStream(resolver.openInputStream(imageUri), null, opts);

	    // Scales to the exact target size, so the aspect ratio is not kept.
	    bitmap = Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) targetHeight, true);

	    if (bitmap != null) {
		previewView.setImageBitmap(bitmap);
	    }

	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
	} catch (Exception e) {
	}
    }

    // 调用系统裁剪
    private void cropImage(Uri uri) {
	Intent intent = new Intent("com.android.camera.action.CROP");
	intent.setDataAndType(uri, "image/*");
	intent.putExtra("crop", "true");
	intent.putExtra("aspectX", 1);
	// 黄金分割比例了~
	intent.putExtra("aspectY", 0.618);
	intent.putExtra("outputX", 300);
	intent.putExtra("outputY", 185);
	intent.putExtra("return-data", true);
	startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	switch (requestCode) {
	// 拍照
	case 2:
	    try {
		if (resultCode == RESULT_OK) {
		    if (tempFile != null) {
			// Cropping starts only when the camera has actually written the temp file.
			if (tempFile.exists()) {
			    imageUri = Uri.fromFile(tempFile);
			    cropImage(imageUri);
			}
		    }
		}
	    } catch (Exception e) {
		// If launching the crop throws, the image is decoded and shown uncropped instead.
		loadScaledImage();
	    }
	    break;
	// 相册选择
	case 3:
	    if (data != null) {
		try {
		    imageUri = data.getData();
		    if (imageUri != null) {
			cropImage(imageUri);
		    }
		} catch (Exception e) {
		    loadScaledImage();
		}
	    }
	    break;
	// 裁剪
	case 4:
	    if (data != null) {
		Bundle extras = data.getExtras();
		if (extras != null) {
		    // Because return-data is set, the cropped bitmap comes back in the data extra.
		    bitmap = (Bitmap) extras.getParcelable("data");
		    if (bitmap != null) {
			previewView.setImageBitmap(bitmap);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		    }
		}
	    }
	    break;
	}
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	/** 图片选择 **/
	case R.id.make_a_snap:
	    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    CharSequence[] items;
	    int title;
	    items = new CharSequence[2];
	    items[0] = getString(R.string.camera);
	    items[1] = getString(R.string.gallery);
	    title = R.string.change_head_photo;
	    dialog.setTitle(getString(title));
	    dialog.setItems(items, new ImageSourceListener(this));
	    dialog.show();
	    break;
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.camera);

	// The camera layout is shared with BarcodeActivity, so its code views are hidden here.
	findViewById(R.id.barcodeView).setVisibility(View.GONE);
	findViewById(R.id.qrCodeView).setVisibility(View.GONE);

	previewView = (ImageView) findViewById(R.id.cardPicPreview);
	findViewById(R.id.make_a_snap).setOnClickListener(this);

	density = DisplayUtil.getDensity(this);

	targetWidth = 300.0F * density;
	targetHeight = 185.0F * density;

    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	if (bitmap != null) {
	    if (!bitmap.isRecycled()) {
		bitmap.recycle();
		bitmap = null;
	    }
	}
    }
}
