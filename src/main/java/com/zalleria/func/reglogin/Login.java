/*
 * Signs a user in either with a username and password or through a QQ, Sina or RenRen
 * authorization screen. Each path ends in login(), which sends one oauth-login request through
 * requestTask. onArrayResult reads the item with id 502: on success User.login stores it and the
 * screen either opens MerchantScanning or returns RESULT_OK, and on failure it shows the server's
 * reason. Third-party logins take two steps: the button clears the stored tokens, sets a pending
 * flag and opens the auth screen, and onRestart sends the login once a token has been stored.
 * loginType and the pending flags are static, so they outlive any one Login, and instance lets
 * Register close this screen.
 */
package com.zalleria.func.reglogin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.User;
import com.zalleria.func.event.MerchantScanning;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.AppPreferences;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.qqweibo.QQAuth;
import com.zalleria.renren.RenRenAuth;
import com.zalleria.sinaweibo.SinaAuth;
import com.zalleria.util.DisplayUtil;
import com.zalleria.util.UserPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity implements View.OnClickListener,
		ResultListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);
		// Records the live screen in the static field so Register can set its result and finish it
		// after a successful registration.
		instance = this;
		agreementCheckBox = (CheckBox) findViewById(R.id.rl_no_remind_checkbox);
		phoneEdit = (EditText) findViewById(R.id.rl_phone_edittext);
		passwordEdit = (EditText) findViewById(R.id.rl_password_edittext);
		findViewById(R.id.rl_login).setOnClickListener(this);
		findViewById(R.id.rl_register).setOnClickListener(this);
		forgotPasswordView = (TextView) findViewById(R.id.rl_forgot_password);
		forgotPasswordView.setText(Html.fromHtml("<u>" + "找回密码" + "</u>"));
		forgotPasswordView.setOnClickListener(this);
		findViewById(R.id.rl_cancel).setOnClickListener(this);
		qqLayout = (RelativeLayout) findViewById(R.id.rl_qq);
		qqLayout.setOnClickListener(this);
		sinaLayout = (RelativeLayout) findViewById(R.id.rl_sina);
		sinaLayout.setOnClickListener(this);
		renrenLayout = (RelativeLayout) findViewById(R.id.rl_renren);
		renrenLayout.setOnClickListener(this);
		ready = true;

		// LoginPasswordFocusListener reads passwordEdit through this reference, which is why the
		// edit fields are package-private.
		passwordEdit.setOnTouchListener(new LoginPasswordFocusListener(Login.this));
		phoneEdit.setOnTouchListener(new LoginPhoneFocusListener(Login.this));
		agreementCheckBox
				.setOnCheckedChangeListener(new AgreementCheckListener(Login.this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_login:
			boolean isOk;
			String phone = phoneEdit.getText().toString().trim();
			isOk = DisplayUtil.validatePattern(Login.this, phone,
					"您输入的手机号码为空或格式不正确", "[A-Za-z0-9]*");
			if (isOk) {
				// The username and the stored phone are set before the password is checked, so
				// they change even when the empty-password check then stops the login.
				user.setUsername(phone);
				UserPreferences.getInstance().setUserPhone(phone);
				String password = passwordEdit.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(Login.this, "密码不能为空", 500).show();
					isOk = false;
				} else {
					user.setPwd(password);
				}
			}
			if (isOk) {
				// Type 4 marks a normal login for onArrayResult; the oauth type sent to the server
				// is 0, with no token or secret.
				loginType = 4;
				login(null, null, 0);
			}

			break;
		case R.id.rl_register:
			startActivity(new Intent(this, Register.class));
			break;
		case R.id.rl_forgot_password:
			Intent intent = new Intent(this, GetPassWord.class);
			startActivity(intent);
			break;
		case R.id.rl_cancel:
			// -100 is the result the caller gets on cancel, the same code the back key returns.
			setResult(-100);
			finish();
			break;
		case R.id.rl_qq:
			loginType = 2;
			// Each third-party button nulls that provider's stored tokens before opening its auth
			// screen, so any token onRestart finds was written after this tap. The pending flag
			// holds the provider's type number.
			qqPending = 2;
			UserPreferences.getInstance().setQqAccessSecret(null);
			UserPreferences.getInstance().setQqAccessToken(null);
			startActivity(new Intent(this, QQAuth.class));
			break;

		case R.id.rl_sina:
			loginType = 1;
			sinaPending = 1;
			UserPreferences.getInstance().setSinaAccessSecret(null);
			UserPreferences.getInstance().setSinaAccessToken(null);
			startActivity(new Intent(this, SinaAuth.class));
			break;

		case R.id.rl_renren:
			loginType = 3;
			renrenPending = 3;
			UserPreferences.getInstance().setRenrenAccessToken(null);
			startActivity(new Intent(this, RenRenAuth.class));
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(-100);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JsonArrayTask.cancelTask(requestTask);
	}

	@Override
	public final String getRequestUrl() {
		return null;
	}

	@Override
	public final void onResult(Object result) {
	}

	@Override
	public final void onArrayResult(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			switch (item.optInt("id")) {
			case 502:
				if (JsonHelper.isSuccess(item)) {
					// An item accepted by User.isExpend skips the loginType bookkeeping below and
					// goes straight to MerchantScanning.
					if (User.isExpend(item)) {
						User.login(item);
						startActivity(new Intent(this,
								MerchantScanning.class));
						finish();
					} else {
						// Cases 1 to 4 each log in, clear the stored merchant number and record
						// loginType as the login source. The third-party cases also reset
						// loginType to 4 for the next password login. Any other value does
						// nothing, and the screen stays open.
						switch (loginType) {
						case 1:// sina login
							User.login(item);
							AppPreferences.getInstance().setMerNo(null);
							UserPreferences.getInstance().setLogInFrom(1);
							loginType = 4;
							setResult(RESULT_OK);
							finish();
							break;
						case 2:// qq login
							User.login(item);
							AppPreferences.getInstance().setMerNo(null);
							UserPreferences.getInstance().setLogInFrom(2);
							loginType = 4;
							setResult(RESULT_OK);
							finish();
							break;
						case 3: // renren login
							User.login(item);
							AppPreferences.getInstance().setMerNo(null);
							UserPreferences.getInstance().setLogInFrom(3);
							loginType = 4;
							setResult(RESULT_OK);
							finish();
							break;

						case 4:// normal login
							User.login(item);
							AppPreferences.getInstance().setMerNo(null);
							UserPreferences.getInstance().setLogInFrom(4);
							setResult(RESULT_OK);
							finish();
							break;
						default:
							break;
						}
					}
				} else {
					String msg = item.optString("returnreason");
					MessageHelper.showError(Login.this, msg);
				}
				break;
			}
		}
	}

	private void login(String accessToken, String accessSecret, int type) {
		// Cancels the previous request before requestTask is replaced, so onDestroy cancels only
		// the newest login's task.
		SimpleJsonTask.cancelTask(requestTask);
		requestTask = new JsonArrayTask(handler, this);
		requestTask.enableProgress();
		String array = JsonHelper.toJsonArray(new JSONObject[] { JsonRequests
				.buildOauthLogin(user, accessToken, accessSecret, type) });
		requestTask.execute(array);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case R.id.common_loading:
			return ProgressDialogHelper.createProgressDialog(
					getString(R.string.login_progress_message), requestTask,
					this);

		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The checks run Sina, QQ, RenRen in turn. The first that finds a non-empty token clears
		// all three flags and sends its login, so the later checks see 0 and are skipped. If the
		// auth screen stored no token, its flag stays set and the next restart checks again.
		// Example: after a QQ tap qqPending is 2, and if QQAuth saved a token, login(token,
		// secret, 2) is sent.
		if (sinaPending == 1) {
			String sinaAccessToken = UserPreferences.getInstance()
					.getSinaAccessToken();
			String sinaAccessTokenSecret = UserPreferences.getInstance()
					.getSinaAccessSecret();
			if (!TextUtils.isEmpty(sinaAccessToken)) {
				sinaPending = 0;
				qqPending = 0;
				renrenPending = 0;
				login(sinaAccessToken, sinaAccessTokenSecret, 1);
			}
		}
		if (qqPending == 2) {
			String qqAccessToken = UserPreferences.getInstance()
					.getQqAccessToken();
			String qqAccessTokenSecret = UserPreferences.getInstance()
					.getQqAccessSecret();
			if (!TextUtils.isEmpty(qqAccessToken)) {
				sinaPending = 0;
				qqPending = 0;
				renrenPending = 0;
				login(qqAccessToken, qqAccessTokenSecret, 2);
			}
		}

		if (renrenPending == 3) {
			String renrenAccessToken = UserPreferences.getInstance()
					.getRenrenAccessToken();
			if (!TextUtils.isEmpty(renrenAccessToken)) {
				sinaPending = 0;
				qqPending = 0;
				renrenPending = 0;
				// RenRen stores only an access token, so it is passed as both token and secret.
				login(renrenAccessToken, renrenAccessToken, 3);
			}
		}

	}

	/**
	 * Set in onCreate; it stays null until a Login screen has been created.
	 */
	public static Login instance = null;

	/**
	 * Login source for the reply: 1 Sina, 2 QQ, 3 RenRen, 4 normal. It is static, so it outlives
	 * this activity.
	 */
	private static int loginType = 4;

	private static int sinaPending = 0;
	private static int qqPending = 0;
	private static int renrenPending = 0;

	public static boolean ready = true;

	private CheckBox agreementCheckBox;
	EditText phoneEdit;
	EditText passwordEdit;

	private RelativeLayout qqLayout;
	private RelativeLayout sinaLayout;
	private RelativeLayout renrenLayout;
	private TextView forgotPasswordView;
	private JsonArrayTask requestTask;
	private User user = new User();

}
