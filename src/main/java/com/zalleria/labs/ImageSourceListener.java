package com.zalleria.labs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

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
			activity.tempFile.getParentFile().mkdirs();
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.tempFile));
			activity.startActivityForResult(capture, 2);
			break;
		// 相册选择
		case 1:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			activity.startActivityForResult(pick, 3);
			break;
		}
	}
}
