package com.zalleria.entity;

import android.text.TextUtils;

import com.zalleria.util.Md5Util;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.helper.AppPreferences;
import com.zalleria.net.Http;

import org.json.JSONObject;

public class User {
	private String code;
	private String mobile;
	private String oauthSecret;
	private String oauthToken;
	private String pwd;
	private String username;

	public static boolean isMerLogin() {
		return isLogin()
				&& !TextUtils.isEmpty(AppPreferences.getInstance().getMerNo());
	}

	/**
	 * check user login state and return status
	 */
	public static boolean isLogin() {
		return AppPreferences.getInstance().getBoolean("isLogin", false);
	}

	/**
	 * do what's needed after login
	 * <li>save user state to SP
	 */
	public static void login(JSONObject result) {
		AppPreferences appPreferences = AppPreferences.getInstance();
		appPreferences.setLogin(true);
		// if user is Merchant
		if (isExpend(result)) {
			appPreferences.setMerNo(getMerno(result));
		}
	}

	/**
	 * do what's needed to logout and return whether succeed
	 * 
	 * @return true for succeed and false otherwise
	 */
	public static boolean logout() {
		try {
			AppPreferences appPreferences = AppPreferences.getInstance();
			appPreferences.putString("userName", "");
			appPreferences.setToken("");
			appPreferences.setLogin(false);
			appPreferences.setMerNo("");
			Http.cookie = "";

			// delete catalogs and cards
			LocalDatabase database = LocalDatabase.getInstance();
			database.deleteAllCatalogs();
			database.deleteAllCards();

			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * return whether the user is Expend(Merchant) or not
	 */
	public static boolean isExpend(JSONObject object) {
		return object.optBoolean("isexpend", false);
	}

	/**
	 * return merchant's id
	 */
	public static String getMerno(JSONObject object) {
		return object.optString("merno");
	}

	public static String getStatus(JSONObject object) {
		return object.optString("status", "00");
	}

	public String getCode() {
		return this.code;
	}

	public String getMobile() {
		return this.mobile;
	}

	public String getOauthSecret() {
		return this.oauthSecret;
	}

	public String getOauthToken() {
		return this.oauthToken;
	}

	public String getPwd() {
		return Md5Util.md5(this.pwd);
	}

	public String getUsername() {
		return this.username;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setOauthSecret(String oauthSecret) {
		this.oauthSecret = oauthSecret;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
