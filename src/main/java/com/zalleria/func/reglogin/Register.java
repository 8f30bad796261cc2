/*
 * Registers a new account by phone number, verification code and password, then signs the user in.
 * onCreate first clears the stored login state, third-party tokens and password. The get-code link
 * validates the phone and sends a mobile-type request. The register button, once the agreement box
 * is ticked and every field passes, sends a register request through codeTask. onArrayResult
 * dispatches on item id: 602 success shows a dialog and swaps the get-code listener, 503 success
 * sends the login request through registerTask, and 502 success logs the user in and closes this
 * screen and Login.
 */
package com.zalleria.func.reglogin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.User;
import com.zalleria.func.event.MerchantScanning;
import com.zalleria.func.setting.Services;
import com.zalleria.helper.AppPreferences;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.util.DisplayUtil;
import com.zalleria.util.UserPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends BaseActivity implements View.OnClickListener,
		ResultListener {

	/**
	 * Last trimmed phone read by the register button or validatePhone; requestVerificationCode
	 * receives it from here.
	 */
	String phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_dialog);
		user = new User();
		// Clears the session and every stored third-party token before registration, so nothing
		// from a previous account remains.
		AppPreferences.getInstance().setLogin(false);
		AppPreferences.getInstance().setToken(null);
		UserPreferences.getInstance().setSinaAccessSecret(null);
		UserPreferences.getInstance().setSinaAccessToken(null);
		UserPreferences.getInstance().setQqAccessSecret(null);
		UserPreferences.getInstance().setQqAccessToken(null);
		UserPreferences.getInstance().setRenrenAccessToken(null);
		UserPreferences.getInstance().setUserPassword(null);

		getCodeView = (TextView) findViewById(R.id.rs_get_code_textview);
		getCodeView.setText(Html.fromHtml("<u>" + "获取验证码" + "</u>"));
		serviceAgreementView = (TextView) findViewById(R.id.rs_service_agreement);
		serviceAgreementView.setText(Html.fromHtml("<u>" + "悦享服务协议"
				+ "</u>"));
		agreementCheckBox = (CheckBox) findViewById(R.id.rl_no_remind_checkbox);
		phoneEdit = (EditText) findViewById(R.id.rl_phone_edittext);
		codeEdit = (EditText) findViewById(R.id.rl_password_edittext);
		passwordEdit = (EditText) findViewById(R.id.rs_new_password_edittext);
		confirmEdit = (EditText) findViewById(R.id.rs_confirm_password_edittext);
		findViewById(R.id.rs_register).setOnClickListener(this);

		getCodeView.setOnClickListener(this);
		findViewById(R.id.rs_cancel).setOnClickListener(this);
		findViewById(R.id.rs_service_agreement).setOnClickListener(this);

		agreementCheckBox.setOnCheckedChangeListener(new AgreementToastListener(
				Register.this));
		phoneEdit.setOnTouchListener(new RegisterPhoneFocusListener(
				Register.this));
		codeEdit.setOnTouchListener(new RegisterCodeFocusListener(
				Register.this));
		passwordEdit.setOnTouchListener(new RegisterPasswordFocusListener(
				Register.this));
		confirmEdit.setOnTouchListener(new RegisterConfirmFocusListener(
				Register.this));

	}

	@Override
	public void onClick(View v) {
		boolean isOk = true;
		switch (v.getId()) {
		case R.id.rs_service_agreement:
			MessageHelper.launch(Register.this, Services.class);
			break;
		case R.id.rs_register:
			if (agreementCheckBox.isChecked()) {
				// Example: "  " trims to "", which the phone pattern cannot match.
				phone = TextUtils.isEmpty(phoneEdit.getText().toString()) ? ""
						: phoneEdit.getText().toString().trim();
				isOk = DisplayUtil.validatePattern(Register.this, phone,
						"您输入的手机号码为空或格式不正确", "^[1]+[3,5,8]+\\d{9}$");
				if (isOk) {
					String code = TextUtils.isEmpty(codeEdit.getText().toString()) ? ""
							: codeEdit.getText().toString().trim();

					if (TextUtils.isEmpty(code)) {
						Toast.makeText(Register.this, "请输入验证码", 500).show();
						isOk = false;

					} else {

						String pwd = TextUtils.isEmpty(passwordEdit.getText()
								.toString()) ? "" : passwordEdit.getText()
								.toString().trim();
						String confirmPwd = TextUtils.isEmpty(confirmEdit
								.getText().toString()) ? "" : confirmEdit.getText()
								.toString().trim();

						// Checks run in order and stop at the first failure: password present,
						// alphanumeric, 6–16 long, confirmation present, confirmation 6–16 long,
						// then equal to the password. Example: "abc123" typed twice passes every
						// step, so the user gets that password, the phone as username and the
						// code.
						if (TextUtils.isEmpty(pwd)) {
							Toast.makeText(Register.this, "请输入密码", 500).show();
							isOk = false;
						} else
							isOk = DisplayUtil.validatePattern(Register.this, pwd,
									"非法密码(密码为6-16位数字或字母)", "[A-Za-z0-9]*");

						if (isOk) {
							if (pwd.length() < 6 || pwd.length() > 16) {
								Toast.makeText(Register.this,
										"非法密码(密码为6-16位数字或字母)", 500).show();
								isOk = false;
							} else {
								if (TextUtils.isEmpty(confirmPwd)) {
									Toast.makeText(Register.this, "请再次输入密码", 500)
											.show();
									isOk = false;
								} else
									isOk = DisplayUtil.validatePattern(
											Register.this, pwd, "非法密码(密码为6-16位数字或字母)",
											"[A-Za-z0-9]*");

								if (isOk) {

									if (confirmPwd.length() < 6
											|| confirmPwd.length() > 16) {
										Toast.makeText(Register.this,
												"非法密码(密码为6-16位数字或字母)", 500).show();
										isOk = false;
									} else {

										if (!confirmPwd.equals(pwd)) {

											Toast.makeText(Register.this,
													"两次输入密码不一致，请重新输入", 500).show();
											isOk = false;
										} else {

											user.setPwd(confirmPwd);
											user.setUsername(phone);
											user.setCode(code);
											// The phone is saved here because the 503 handler
											// later reads it back as the username.
											UserPreferences.getInstance()
													.setUserPhone(phone);
										}
									}
								}
							}
						}
					}
				}

				if (isOk) {
					// The register request reuses codeTask, so it cancels any code request still
					// pending; onCreateDialog builds its progress dialog for this same task.
					JsonArrayTask.cancelTask(codeTask);
					codeTask = new JsonArrayTask(handler, this);
					codeTask.enableProgress();
					String array = JsonHelper.toJsonArray(new JSONObject[] { JsonRequests
							.buildRegister(user) });
					codeTask.execute(array);
				}

			} else {
				Toast.makeText(Register.this,
						"请点击同意" + "悦享" + "协议", Toast.LENGTH_LONG).show();

			}

			break;
		// validatePhone refreshes the phone field before it is passed to requestVerificationCode.
		case R.id.rs_get_code_textview:
			// 获取验证码的网络请求
			if (validatePhone())
				requestVerificationCode(phone);

			break;
		case R.id.rs_cancel:
			finish();
			break;

		default:
			break;
		}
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
					// As in Login, an item accepted by User.isExpend opens MerchantScanning
					// instead of closing the Login screen.
					if (User.isExpend(item)) {
						User.login(item);

						startActivity(new Intent(this,
								MerchantScanning.class));
						finish();
					} else {
						User.login(item);
						UserPreferences.getInstance().setLogInFrom(4);
						finish();
						// Also closes the Login screen behind this one with the success result its
						// caller waits for. This assumes a Login instance has been created and recorded.
						Login.instance.setResult(RESULT_OK);
						Login.instance.finish();
					}
				} else {
					String msg = item.optString("returnreason");
					MessageHelper.showError(Register.this, msg);
				}
				break;
			case 503:
				if (JsonHelper.isSuccess(item)) {
					// Second step of registration: the username is taken from the phone saved
					// during validation, then submitRegistration sends the login with the same
					// user's password.
					user.setUsername(UserPreferences.getInstance()
							.getUserPhone());
					submitRegistration();
				} else {
					String msg = item.optString("returnreason");
					MessageHelper.showInfo(Register.this, msg);
				}
				break;
			case 602:
				if (JsonHelper.isSuccess(item)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Register.this);
					builder.setTitle("悦享");
					// The dialog reads the phone field as it is now, not the value that was
					// validated.
					builder.setMessage("系统正向"
							+ phoneEdit.getText().toString() + "发送四位数字验证码，"
							+ "验证码在获取后5分钟内有效");
					builder.setNeutralButton("确定",
							new DismissDialogListener(Register.this)).show();
					Handler handler = new Handler();
					// A new local Handler, separate from the inherited handler field, runs
					// RegisterDeferredBindingTask after 30000 ms, which is 30 seconds. From here
					// on, taps on the get-code link go to CodeCooldownToastListener instead of
					// this screen.
					handler.postDelayed(new RegisterDeferredBindingTask(Register.this), 30000L);
					getCodeView.setOnClickListener(new CodeCooldownToastListener(
							Register.this));

				} else {
					String msg = item.optString("returnreason");
					MessageHelper.showInfo(Register.this, msg);
				}
				break;
			}
		}
	}

	void requestVerificationCode(String phone) {
		// Shares codeTask with the register request, so each cancels the other if still pending;
		// the request carries the phone with type 0.
		JsonArrayTask.cancelTask(codeTask);
		codeTask = new JsonArrayTask(handler, this);

		String array = JsonHelper.toJsonArray(new JSONObject[] { JsonRequests.buildMobileType(
				phone, 0) });
		codeTask.execute(array);
	}

	private void submitRegistration() {
		// This is the same oauth-login request Login sends for a password login, with no token or
		// secret and type 0.
		SimpleJsonTask.cancelTask(registerTask);
		registerTask = new JsonArrayTask(handler, this);
		registerTask.enableProgress();
		String array = JsonHelper.toJsonArray(new JSONObject[] { JsonRequests.buildOauthLogin(
				user, null, null, 0) });
		registerTask.execute(array);
	}

	final boolean validatePhone() {
		phone = TextUtils.isEmpty(phoneEdit.getText().toString()) ? ""
				: phoneEdit.getText().toString().trim();
		boolean isMatch = DisplayUtil.validatePattern(Register.this, phone,
				"您输入的手机号码为空或格式不正确", "^[1]+[3,5,8]+\\d{9}$");
		if (isMatch) {
			// After the pattern passes, only an 11-character number is accepted. Example:
			// 13812345678 has 11 characters and returns true.
			if (phone.length() != 11) {
				return false;
			} else
				return true;
		} else
			return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case R.id.common_loading:
			return ProgressDialogHelper.createProgressDialog(
					"发送注册信息...", codeTask, this);

		default:
			return super.onCreateDialog(id);
		}
	}

	private JsonArrayTask codeTask;
	private JsonArrayTask registerTask;

	EditText phoneEdit;
	EditText codeEdit;
	EditText passwordEdit;
	EditText confirmEdit;

	TextView getCodeView;
	private TextView serviceAgreementView;

	private CheckBox agreementCheckBox;
	/**
	 * Created fresh in onCreate and filled in by the register button before any request uses it.
	 */
	private User user;

}
