/*
 * Lets the user change the account password. A tap on the done button validates the old, new and
 * confirmation inputs in a fixed order, stopping at the first failed check with its own message.
 * Only when all pass does it send a single change-password job as a JSON array through a fresh
 * task with progress shown. The server answer comes back in onArrayResult, which shows the outcome
 * and closes the screen on success.
 */
package com.zalleria.func.personcenter;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.util.DisplayUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserSettingPassWord 修改用户密码的页面
 * 
 */
public class UserSettingPassWord extends BaseActivity implements View.OnClickListener, ResultListener {
	
	/**
	 * 原始密码
	 */
	private String oldPassword = "";
	
	/**
	 * 新密码
	 */
	private String newPassword = "";
	
	/**
	 * 用户密码输入框
	 */
	private EditText oldPasswordInput;
	
	/**
	 * 用户新密码输入
	 */
	private EditText newPasswordInput;
	
	/**
	 * 用户完成输入第二次确认密码输入框
	 */
	private EditText confirmPasswordInput;
	
	/**
	 * 新密码修改请求
	 */
	private JsonArrayTask passwordTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The three inputs are looked up once here; onClick reads them on every tap.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting_password);
		this.oldPasswordInput = ((EditText) findViewById(R.id.password_input_old));
		this.newPasswordInput = ((EditText) findViewById(R.id.password_input_new));
		this.confirmPasswordInput = ((EditText) findViewById(R.id.password_input_confirm));
		// This activity handles both the done and back buttons through its onClick switch.
		findViewById(R.id.password_modify_done).setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.password_modify_done:
			// Inputs are trimmed, so a value of only spaces counts as empty.
			this.oldPassword = oldPasswordInput.getText().toString().trim();
			// Any failed check sets this to false; the nested branches mean later fields are read
			// only once earlier ones pass.
			boolean canRequest = true;
			if (TextUtils.isEmpty(oldPassword)) {
				Toast.makeText(UserSettingPassWord.this, "请输入原始密码", 500).show();
				canRequest = false;
			} else {
				newPassword = newPasswordInput.getText().toString().trim();
				if (TextUtils.isEmpty(newPassword)) {
					Toast.makeText(UserSettingPassWord.this, "请输入新密码", 500).show();
					canRequest = false;
				} else {
					// checkInput is given its own message for a mismatch of the letters-and-digits
					// pattern; when it returns false no toast is shown here.
					if (DisplayUtil.checkInput(UserSettingPassWord.this, newPassword,
							"您输入的新密码不符合要求，请重新输入!", "[A-Za-z0-9]*")) {
						// Allowed length is 6 to 16 inclusive, so 5 characters are rejected and 16
						// accepted.
						if (newPassword.length() < 6
								|| newPassword.length() > 16) {
							Toast.makeText(UserSettingPassWord.this,
									"您输入的密码不符合要求", 500).show();
							canRequest = false;
						} else {
							String tempPassword = confirmPasswordInput.getText()
									.toString().trim();
							if (TextUtils.isEmpty(tempPassword)) {
								Toast.makeText(UserSettingPassWord.this, "请输入确认新密码",
										500).show();
								canRequest = false;
							} else {
								if (DisplayUtil.checkInput(UserSettingPassWord.this,
										tempPassword, "您输入的确认新密码不符合要求，请重新输入!",
										"[A-Za-z0-9]*")) {
									if (tempPassword.length() < 6
											|| tempPassword.length() > 16) {
										Toast.makeText(UserSettingPassWord.this,
												"您输入的确认新密码不符合要求，请重新输入!", 500).show();
										canRequest = false;
									} else {
										// The confirmation must match the new password exactly
										// after trimming.
										if (!tempPassword.equals(newPassword)) {
											Toast.makeText(UserSettingPassWord.this,
													"两次输入的密码不一致", 500)
													.show();
											canRequest = false;
										} else {
											newPassword = tempPassword;
										}
									}
								} else {
									canRequest = false;
								}
							}
						}
					} else {
						canRequest = false;
					}
				}
			}
			
			// Any earlier password task is cancelled before a new one starts, so at most one
			// request is in flight from this screen.
			if (canRequest) {
				SimpleJsonTask.cancelTask(passwordTask);
				passwordTask = new JsonArrayTask(handler, this);
				// Progress display goes through the common_loading dialog built in onCreateDialog
				// with this task.
				passwordTask.enableProgress();
				JSONObject request = JsonRequests.buildChangePassword(oldPassword, newPassword);
				// The request is wrapped in a one-element JSON array because the task takes a
				// batch of jobs as one string.
				String jobs = JsonHelper.toJsonArray(new JSONObject[] { request });
				passwordTask.execute(new String[] { jobs });
			}
			break;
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
		// Cancels a pending request so no result is delivered after the screen is gone.
		JsonArrayTask.cancelTask(passwordTask);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// 请求进度对话框
		case R.id.common_loading:
			// The progress dialog is bound to the current task so it can refer to that request.
			dialog = ProgressDialogHelper.createProgressDialog(getString(R.string.doing_request), passwordTask, this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public final String getRequestUrl() {
		// Returns null; the job string reaches this screen's task through execute instead.
		return null;
	}

	@Override
	public final void onResult(Object msg) {

	}

	@Override
	public final void onArrayResult(JSONArray results) throws JSONException {
		// Results are matched by job id; 504 is the change-password answer, and other ids are
		// ignored.
		for (int i = 0; i < results.length(); i++) {
			JSONObject result = results.getJSONObject(i);
			switch (result.optInt("id")) {
			case 504:
				if (JsonHelper.isSuccess(result)) {
					// On success the screen closes; on failure the server's reason is shown and
					// the inputs stay for another attempt.
					MessageHelper.showMessage(this, R.string.password_modified);
					finish();
				} else {
					MessageHelper.showMessage(this, result.optString("returnreason"));
				}
				break;
			default:
				break;
			}
		}
	}

}
