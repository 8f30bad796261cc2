/*
 * Routes the photo source dialog choice. Item 0 opens the camera, passing userInfo.photoFile, item
 * 1 opens the gallery, and any other index does nothing.
 */
package com.zalleria.func.setting;

import android.content.DialogInterface;

import com.zalleria.activity.ImagePicker;

final class UserInfoChoiceListener implements DialogInterface.OnClickListener {
	final MotifyUserinfo userInfo;

	UserInfoChoiceListener(MotifyUserinfo userInfo) {
		this.userInfo = userInfo;
	}
	@Override
	public void onClick(DialogInterface dialog, int choice) {
		switch (choice) {
		case 0:
			ImagePicker.openCamera(userInfo, userInfo.photoFile);
			break;
		case 1:
			ImagePicker.openGallery(userInfo);
			break;
		default:
		}
	}
}
