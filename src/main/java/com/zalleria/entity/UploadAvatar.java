/*
 * Adds one photo string field, with getter and setter, to what BaseJsonResult carries.
 */
package com.zalleria.entity;

public class UploadAvatar extends BaseJsonResult{
	
	private String photorul;

	public String getPhotorul() {
		return photorul;
	}

	public void setPhotorul(String photorul) {
		this.photorul = photorul;
	}

}
