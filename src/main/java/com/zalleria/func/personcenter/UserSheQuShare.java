/*
 * Shows which social accounts (ids 1, 2 and 3 in this code) are bound to the user and lets the
 * user bind or unbind them. On create it adjusts which rows appear based on how the user logged in
 * and requests the bind status from the server. When the user returns from an external
 * authorization, onRestart binds the channel recorded in pendingBindType with the stored token or
 * reloads status. Every server answer arrives in onArrayResult, keyed by job id: status results
 * update the check boxes and static flags, and bind or unbind results trigger a fresh status load.
 */
package com.zalleria.func.personcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.func.reglogin.ThirdPartyState;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.util.UserPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSheQuShare extends BaseActivity implements View.OnClickListener,ResultListener{
	private ImageView sinaIcon;
	private ImageView qqIcon;
	private LinearLayout loadingLayout;
	private RelativeLayout sinaLayout;
	private RelativeLayout qqLayout;
	private RelativeLayout renrenLayout;
	private CheckBox qqCheckBox;
	private CheckBox sinaCheckBox;
	private CheckBox renrenCheckBox;
	private JsonArrayTask statusTask;
	private JsonArrayTask bindTask;
	JsonArrayTask unbindTask;
	
	
	/**
	 * 是否绑定微博标识
	 */
	public static boolean sinaBound;
	
	/**
	 * 是否绑定QQ空间标识
	 */
	public static boolean qqBound;
	
	/**
	 * 是否绑定人人网标识
	 */
	public static boolean renrenBound;
	
	/**
	 * Refilled from each successful status result and emptied on destroy.
	 */
	private ArrayList<ThirdPartyState> accountList = new ArrayList<ThirdPartyState>();
	
	public static boolean sharePending = false;
	
	/**
	 * Channel (1, 2 or 3) whose authorization is awaited; onRestart acts on it once and then
	 * resets it to 0.
	 */
	static int pendingBindType;
	
	/**
	 * 解除用户与第三方账号的绑定
	 * @param thirdType
	 */
	void unbindAccount(int thirdType) {
		// A pending unbind request is cancelled first, so only the latest one reports back.
		JsonArrayTask.cancelTask(unbindTask);
		unbindTask = new JsonArrayTask(handler, this);
		JSONObject request = JsonRequests.buildTypeRequest(thirdType);
		String jobs = JsonHelper.toJsonArray(new JSONObject[] { request });
		unbindTask.execute(new String[] { jobs });
	}
	
	/**
	 * Called on a tap of a bound channel's box: unbinds that channel.
	 */
	static void unbindShareType(UserSheQuShare share, int thirdType) {
		share.unbindAccount(thirdType);
	}

	/**
	 * 绑定用户信息至分享商家
	 * @param accessToken
	 * @param accessSecret
	 * @param thirdType
	 */
	private void bindAccount(String accessToken, String accessSecret,
			int thirdType) {
		// A pending bind request is cancelled first; its result arrives as job id 517.
		JsonArrayTask.cancelTask(bindTask);
		bindTask = new JsonArrayTask(handler, this);
		JSONObject request = JsonRequests.buildOauthBind(accessToken,
				accessSecret, thirdType);
		String jobs = JsonHelper.toJsonArray(new JSONObject[] { request });
		bindTask.execute(new String[] { jobs });
	}
	
	/**
	 * 从服务器获得用户的绑定信息
	 */
	private void loadBindStatus() {
		// Each call replaces any running status request; its result arrives as job id 515.
		JsonArrayTask.cancelTask(statusTask);
		statusTask = new JsonArrayTask(handler, this);
		JSONObject request = JsonRequests.buildSyncRequest();
		String jobs = JsonHelper.toJsonArray(new JSONObject[] { request });
		statusTask.execute(new String[] { jobs });
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_social_share);

		sinaIcon = (ImageView) findViewById(R.id.iv_sinasharetype);
		qqIcon = (ImageView) findViewById(R.id.iv_land_sharetype);
		loadingLayout = (LinearLayout) findViewById(R.id.layout_pro);
		findViewById(R.id.tv_back).setOnClickListener(this);
		sinaLayout = (RelativeLayout) findViewById(R.id.rl_sinashare);
		qqLayout = (RelativeLayout) findViewById(R.id.rl_qqshare);
		renrenLayout = (RelativeLayout) findViewById(R.id.rl_renrenshare);
		qqCheckBox = (CheckBox) findViewById(R.id.checkbox_qqset);
		sinaCheckBox = (CheckBox) findViewById(R.id.checkbox_sinaset);
		renrenCheckBox = (CheckBox) findViewById(R.id.checkbox_renshenset);
		// Login source 1 hides the QQ row, 2 hides the Sina row and icon, 3 keeps the layout, and
		// any other value shows every row; each branch loads the bind status.
		int loginFrom = UserPreferences.getInstance().getLogInFrom();
		switch (loginFrom) {
		case 1:
			qqLayout.setVisibility(View.GONE);
			sinaIcon.setVisibility(View.VISIBLE);
			qqIcon.setVisibility(View.VISIBLE);
			loadBindStatus();
			break;
		case 2:
			sinaIcon.setVisibility(View.GONE);
			qqIcon.setVisibility(View.VISIBLE);
			sinaLayout.setVisibility(View.GONE);
			qqLayout.setBackgroundResource(R.drawable.more_setting_oneth);
			loadBindStatus();
			break;
		case 3:
			loadBindStatus();
			break;
		default:
			sinaIcon.setVisibility(View.VISIBLE);
			qqIcon.setVisibility(View.VISIBLE);
			qqLayout.setVisibility(View.VISIBLE);
			sinaLayout.setVisibility(View.VISIBLE);
			renrenLayout.setVisibility(View.VISIBLE);
			loadBindStatus();
			break;
		}
		
		// Each channel's check box gets its own listener bound to this activity.
		sinaCheckBox.setOnClickListener(new SinaShareClickListener(this));
		qqCheckBox.setOnClickListener(new QQShareClickListener(this));
		renrenCheckBox.setOnClickListener(new RenRenShareClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.accountList.clear();
		JsonArrayTask.cancelTask(statusTask);
		JsonArrayTask.cancelTask(bindTask);
	}

	/**
	 * 重写该方法，判断绑定是否成功
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Channel 1 uses the Sina token and secret, 2 the QQ pair, and 3 passes the Renren token
		// as both token and secret.
		switch (pendingBindType) {
		case 1:
			String sinaAccessToken = UserPreferences.getInstance().getSinaAccessToken();
			String sinaAccessSecret = UserPreferences.getInstance().getSinaAccessSecret();
			// An empty token means the authorization did not complete, so the screen just
			// refreshes the status instead of binding.
			if (!TextUtils.isEmpty(sinaAccessToken)) {
				bindAccount(sinaAccessToken, sinaAccessSecret, 1);
			} else {
				loadBindStatus();
			}
			break;
		case 2:
			String qqzoneAccessToken = UserPreferences.getInstance().getQqAccessToken();
			String qqzoneAccessSecret = UserPreferences.getInstance().getQqAccessSecret();
			if (!TextUtils.isEmpty(qqzoneAccessToken)) {
				bindAccount(qqzoneAccessToken, qqzoneAccessSecret, 2);
			} else {
				loadBindStatus();
			}
			break;
		case 3:
			String renrenAccessToken = UserPreferences.getInstance().getRenrenAccessToken();
			if (!TextUtils.isEmpty(renrenAccessToken)) {
				bindAccount(renrenAccessToken, renrenAccessToken, 3);
			} else {
				loadBindStatus();
			}
			break;
		default:
			break;
		}
		// Each return from an authorization is handled once.
		pendingBindType = 0;
	}

	@Override
	public final String getRequestUrl() {
		return null;
	}

	@Override
	public final void onResult(Object msg) {

	}

	@Override
	public final void onArrayResult(JSONArray results) throws JSONException {
		// Each job result is handled by its id, and the loading layout is hidden after each one.
		for (int i = 0; i < results.length(); i++) {
			JSONObject result = results.getJSONObject(i);
			switch (result.optInt("id")) {
			// Job 515 is the bind status list.
			case 515:
				if (JsonHelper.isSuccess(result)) {
					// All flags and boxes are reset before the loop, so a channel absent from the
					// list shows as unbound.
					accountList.clear();
					ArrayList<ThirdPartyState> stateList = ThirdPartyState
							.parseList(result);
					accountList.addAll(stateList);
					JsonArrayTask.cancelTask(statusTask);
					qqBound = false;
					renrenBound = false;
					sinaBound = false;
					this.renrenCheckBox.setChecked(false);
					this.qqCheckBox.setChecked(false);
					this.sinaCheckBox.setChecked(false);
					if (accountList.size() > 0) {
						for (int j = 0; j < accountList.size(); j++) {
							// Type 2 sets QQ, 3 Renren and 1 Sina; an entry whose isEnd is true
							// counts as unbound.
							switch (accountList.get(j).getType()) {
							case 2:
								if (!accountList.get(j).isEnd()) {
									qqBound = true;
									this.qqCheckBox.setChecked(true);
								} else {
									qqBound = false;
									this.qqCheckBox.setChecked(false);
								}
								break;
							case 3:
								if (!accountList.get(j).isEnd()) {
									renrenBound = true;
									this.renrenCheckBox.setChecked(true);
								} else {
									renrenBound = false;
									this.renrenCheckBox.setChecked(false);
								}

								// For users who logged in through source 3, a bound Renren hides
								// its own row and the QQ icon, and an unbound one shows every row.
								int loginFrom = UserPreferences.getInstance().getLogInFrom();
								if (loginFrom == 3) {
									if (renrenBound) {
										qqIcon.setVisibility(View.GONE);
										sinaIcon.setVisibility(View.VISIBLE);
										renrenLayout.setVisibility(View.GONE);
										qqLayout.setBackgroundResource(R.drawable.share_row_single);
									} else {
										sinaIcon.setVisibility(View.VISIBLE);
										qqIcon.setVisibility(View.VISIBLE);
										qqLayout.setVisibility(View.VISIBLE);
										sinaLayout.setVisibility(View.VISIBLE);
										renrenLayout.setVisibility(View.VISIBLE);
									}
								}

								break;
							case 1:
								if (!accountList.get(j).isEnd()) {
									sinaBound = true;
									this.sinaCheckBox.setChecked(true);
								} else {
									sinaBound = false;
									this.sinaCheckBox.setChecked(false);
								}
								break;
							default:
								// An entry of unknown type clears all three channels, including
								// ones set by earlier entries; for example a list of an active
								// type 1 entry followed by a type 9 entry leaves every box
								// unchecked.
								qqBound = false;
								renrenBound = false;
								sinaBound = false;
								this.renrenCheckBox.setChecked(false);
								this.qqCheckBox.setChecked(false);
								this.sinaCheckBox.setChecked(false);
								break;
							}
						}
					} else {
						qqBound = false;
						renrenBound = false;
						sinaBound = false;
						this.renrenCheckBox.setChecked(false);
						this.qqCheckBox.setChecked(false);
						this.sinaCheckBox.setChecked(false);
					}

				} else {
					MessageHelper.showMessage(this,
							result.optString("returnreason"));
				}
				break;
			// Job 517 is a bind answer; the status is reloaded whether it succeeded or not, and a
			// failure also shows the server's reason.
			case 517:
				if (JsonHelper.isSuccess(result)) {
					loadBindStatus();
				} else {
					loadBindStatus();
					MessageHelper.showMessage(this,
							result.optString("returnreason"));
				}
				break;
			// Job 519 is an unbind answer, handled the same way with a success toast added.
			case 519:
				if (JsonHelper.isSuccess(result)) {
					Toast.makeText(UserSheQuShare.this, "解绑成功", 500).show();
					loadBindStatus();
				} else {
					loadBindStatus();
					MessageHelper.showMessage(this,
							result.optString("returnreason"));
				}

				break;
			default:
				break;
			}
			loadingLayout.setVisibility(View.GONE);
		}
	}
}
