/*
 * Keeps user settings and social login tokens in one private SharedPreferences file and mirrors
 * them in fields. initialize must run once with a Context before getInstance returns anything but
 * null, and later calls keep the first instance and ignore their context. The constructor loads
 * every key into memory. Getters mostly return those cached fields, and most setters update the
 * field and commit the new value at once.
 */
package com.zalleria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class UserPreferences {

	private Context context;
	private SharedPreferences prefs;
	/**
	 * Null until initialize runs.
	 */
	public static UserPreferences instance = null;

	public static void initialize(Context context) {
		if (instance == null)
			instance = new UserPreferences(context);
	}

	public static UserPreferences getInstance() {
		return instance;
	}

	private boolean firstNotification = true;
	private String sinaAccessToken, sinaAccessSecret, sinaUserId;

	private String qqAccessToken, qqAccessSecret;

	private String renrenAccessToken, renrenExpiresIn, renrenUserId;

	private int merNo;
	private String startTime, endTime;
	
	private int logInFrom;
	private String userPhone, userPassword;
	private String mobileMessageInfoUrl;
	
	private boolean serviceStartWithStop,userSettingTime;

	private UserPreferences(Context context) {
		this.context = context;
		// Every missing key falls back to a default: empty strings, 0 for merno and logInFrom,
		// true for isFirstNotification and false for the two service flags.
		prefs = this.context.getSharedPreferences("mokardsharePrefrences",Context.MODE_PRIVATE);

		sinaAccessSecret = prefs.getString("SinaAccessSecret", "");
		sinaAccessToken = prefs.getString("SinaAccessToken", "");
		sinaUserId = prefs.getString("sinaUserID", "");

		qqAccessSecret = prefs.getString("QQAccessSecret", "");
		qqAccessToken = prefs.getString("QQAccessToken", "");

		renrenAccessToken = prefs.getString("RenRenAccess_token", "");
		renrenExpiresIn = prefs.getString("RenRenExpires_in", "");
		renrenUserId = prefs.getString("RenRenUserid", "");

		firstNotification = prefs.getBoolean("isFirstNotification", true);

		merNo = prefs.getInt("merno", 0);
		startTime = prefs.getString("startTime", "");
		endTime = prefs.getString("endTime", "");

		logInFrom = prefs.getInt("logInFrom", 0);
		// Loads whatever is stored under userPassWord; setUserPassword removes that key without
		// writing a new value.
		userPassword = prefs.getString("userPassWord", "");
		userPhone = prefs.getString("userPhone", "");

		mobileMessageInfoUrl = prefs.getString("mobileMessageInfoUrl", "");
		
		serviceStartWithStop=prefs.getBoolean("serviceStartWithStop", false);
		userSettingTime=prefs.getBoolean("userSettingTime", false);
	}
	
	/**
	 * commit writes synchronously and returns only after the file is saved, so the value is in
	 * place for the next load; its success result is not checked here or in the other setters.
	 */
	public final void setLogInFrom(final int logInFrom) {
        this.logInFrom = logInFrom;
        Editor editor = this.prefs.edit();
        editor.putInt("logInFrom", this.logInFrom);
        editor.commit();
    }
	
	 public final void setUserPhone(final String phoneNum) {
	        this.userPhone = phoneNum;
	        Editor editor = this.prefs.edit();
	        editor.putString("userPhone", this.userPhone);
	        editor.commit();
	    }
	 /**
	  * Persisted under userSettingTime, which the constructor loads with a default of false.
	  */
	 public final void setUserSettingTime(boolean userSettingTime){
		 this.userSettingTime=userSettingTime;
		 Editor editor = this.prefs.edit();
		 editor.putBoolean("userSettingTime", this.userSettingTime);
		 editor.commit();
	 }
	 public final boolean isUserSettingTime(){
		return userSettingTime;
	 }
	 
	 public final int getLogInFrom() {
	        return this.logInFrom;
	    }

	 /**
	  * The password is kept in memory only; a copy stored by an earlier version is removed.
	  */
	 public final void setUserPassword(final String password) {
	        // After this, the next construction finds no stored key, so getUserPassword starts as
	        // an empty string until set again.
	        this.userPassword = password;
	        Editor editor = this.prefs.edit();
	        editor.remove("userPassWord");
	        editor.commit();
	    }
	    
	 public final String getUserPhone() {
	        return this.userPhone;
	    }
	 
	 /**
	  * Writes only to the preferences file and leaves the field loaded in the constructor
	  * unchanged, which is why getMobileMessageInfoUrl reads from prefs instead.
	  */
	 public final void setMobileMessageInfoUrl(final String mobileMessageInfoUrl) {
	        Editor editor = this.prefs.edit();
	        editor.putString("mobileMessageInfoUrl", mobileMessageInfoUrl);
	        editor.commit();
	    }
	 
	 public final String getUserPassword() {
	        return this.userPassword;
	    }


	/**
	 * startTime and endTime are stored as given; no format is checked here.
	 */
	public final void setStartTime(String startTime) {
		this.startTime = startTime;
		Editor editor = this.prefs.edit();
		editor.putString("startTime", this.startTime);
		editor.commit();
	}
	
	/**
	 * Reads straight from the file, so it reflects the latest setMobileMessageInfoUrl. An unset
	 * key yields an empty string, and buildShareText then ends with a bare space.
	 */
	public final String getMobileMessageInfoUrl() {
        return prefs.getString("mobileMessageInfoUrl", "");
    }
	
	public final void setEndTime(String endTime) {
		this.endTime = endTime;
		Editor editor = this.prefs.edit();
		editor.putString("endTime", this.endTime);
		editor.commit();
	}

	public final String getStartTime() {
		return startTime;
	}


	/**
	 * Token keys differ in spelling and case from the field names (RenRenAccess_token,
	 * QQAccessToken, sinaUserID); the constructor reads the same keys, so renaming a key means
	 * changing both places.
	 */
	public final void setRenrenAccessToken(String renrenAccessToken) {
		this.renrenAccessToken = renrenAccessToken;
		Editor editor = this.prefs.edit();
		editor.putString("RenRenAccess_token", this.renrenAccessToken);
		editor.commit();
	}

	public final String getEndTime() {
		return endTime;
	}

	public final void setQqAccessToken(String qqAccessToken) {
		this.qqAccessToken = qqAccessToken;
		Editor editor = this.prefs.edit();
		editor.putString("QQAccessToken", this.qqAccessToken);
		editor.commit();
	}

	public final String getRenrenAccessToken() {
		return renrenAccessToken;
	}

	public final void setQqAccessSecret(String qqAccessSecret) {
		this.qqAccessSecret = qqAccessSecret;
		Editor editor = this.prefs.edit();
		editor.putString("QQAccessSecret", this.qqAccessSecret);
		editor.commit();
	}

	public final String getQqAccessToken() {
		return qqAccessToken;
	}

	public final void setSinaUserId(String sinaUserId) {
		this.sinaUserId = sinaUserId;
		Editor editor = this.prefs.edit();
		editor.putString("sinaUserID", this.sinaUserId);
		editor.commit();
	}

	public final String  getQqAccessSecret() {
		return qqAccessSecret;
	}

	public final void setSinaAccessToken(String sinaAccessToken) {
		this.sinaAccessToken = sinaAccessToken;
		Editor editor = this.prefs.edit();
		editor.putString("SinaAccessToken", this.sinaAccessToken);
		editor.commit();
	}

	public final String getSinaAccessToken() {
		return sinaAccessToken;
	}

	public final void setSinaAccessSecret(String sinaAccessSecret) {
		this.sinaAccessSecret = sinaAccessSecret;
		Editor editor = this.prefs.edit();
		editor.putString("SinaAccessSecret", this.sinaAccessSecret);
		editor.commit();
	}

	public final String getSinaAccessSecret() {
		return sinaAccessSecret;
	}


}
