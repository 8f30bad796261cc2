/*
 * Acts on the image-source choice: item 0 takes a photo into the activity's temp file (request 2),
 * item 1 picks from the gallery (request 3); other items do nothing.
 */
package com.zalleria.labs;

import android.content.DialogInterface;

import com.zalleria.activity.ImagePicker;

final class ImageSourceListener implements DialogInterface.OnClickListener {
	final CameraActivity activity;

	ImageSourceListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// 拍照
		case 0:
			// The folder must exist before the camera writes the photo there.
			activity.tempFile.getParentFile().mkdirs();
			ImagePicker.takePhoto(activity, activity.tempFile, 2);
			break;
		// 相册选择
		case 1:
			ImagePicker.pickFromGallery(activity, 3);
			break;
		}
	}
}
