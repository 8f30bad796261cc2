/*
 * Shared constants: file paths under a dot-named folder on external storage for a profile image
 * and a card image, and an array of four server request endpoints.
 */
package com.zalleria.util;

import android.os.Environment;

public interface AppConstants {

	String profileImagePath = Environment.getExternalStorageDirectory()
			+ "/.zalleria/profile.jpg";
	String cardImagePath = Environment.getExternalStorageDirectory() + "/.zalleria/card.jpg";

	String[] serverUrls = new String[] {
			"https://www.cardapp.example/WSV26/RequestNew_V26.aspx",
			"https://www.cardapp.example/WSV2_5Test/RequestNew.aspx", "http://192.168.0.121/MobileInterface/RequestNew.aspx",
			"http://192.168.0.171/WSV25/RequestNew.aspx" };
}
