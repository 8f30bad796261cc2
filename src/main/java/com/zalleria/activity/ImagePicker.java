package com.zalleria.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalleria.util.DisplayUtil;

import java.io.File;

/**
 * Starts the camera, gallery and crop screens for the photo screens, whose onActivityResult takes
 * request 1 as the photo, 2 as the picked image and 3 as the crop with its Bitmap in "data"; also
 * the add-card page from the merchant search and the screen after a logout.
 */
public final class ImagePicker {

	public static void takePhoto(Activity activity, File file) {
		takePhoto(activity, file, 1);
	}

	/** The camera, saving into file, answering requestCode. */
	public static void takePhoto(Activity activity, File file, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, requestCode);
	}

	public static void openCamera(Activity activity, File file) {
		takePhoto(activity, file);
	}

	public static void pickFromGallery(Activity activity) {
		pickFromGallery(activity, 2);
	}

	/** The gallery, answering requestCode. */
	public static void pickFromGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	public static void pickPhoto(Activity activity) {
		pickFromGallery(activity);
	}

	public static void openGallery(Activity activity) {
		pickFromGallery(activity);
	}

	/**
	 * Card pictures are cropped to 300 by 185 dp.
	 */
	public static void cropCapturedImage(Activity activity, Uri uri) {
		crop(activity, uri, 300, 185);
	}

	public static void cropSelectedImage(Activity activity, Uri uri) {
		crop(activity, uri, 300, 185);
	}

	public static void cropPickedImage(Activity activity, Uri uri) {
		crop(activity, uri, 300, 185);
	}

	/**
	 * The avatar is cropped square, 80 dp.
	 */
	public static void startCrop(Activity activity, Uri uri) {
		crop(activity, uri, 80, 80);
	}

	private static void crop(Activity activity, Uri uri, int width, int height) {
		float density = DisplayUtil.getDensity(activity);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", (int) (width * density));
		intent.putExtra("outputY", (int) (height * density));
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 3);
	}

	/**
	 * Opens the add-card page for a merchant found by the search (isMerchant true) or for a name
	 * typed as the keyword.
	 */
	public static void openPage(Activity activity, int merNo, String merName, String merLogo,
			boolean isMerchant) {
		Intent intent = new Intent("zalleria_add_card");
		intent.putExtra("merno", merNo);
		intent.putExtra("mername", merName);
		intent.putExtra("merlogo", merLogo);
		intent.putExtra("ismokard", isMerchant);
		activity.startActivity(intent);
	}

	/**
	 * After a logout the login screen opens.
	 */
	public static void launch(Activity activity) {
		activity.startActivity(new Intent("zalleria_login"));
	}

	public static void start(Activity activity) {
		launch(activity);
	}
}
