/*
 * Requests a password-recovery message for a phone number. A tap on OK reads the number and checks
 * it with DisplayUtil's pattern and a 6–16 length rule. It then stores the number in the screen's
 * User and sends it as a one-element JSON array through a JsonArrayTask. The reply arrives in
 * onArrayResult, where an item with id 506 either shows a toast and sets RESULT_OK or shows the
 * server's returnreason. Cancel finishes the screen, and onDestroy cancels any request still held
 * in requestTask.
 */
package com.zalleria.func.reglogin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.User;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.util.DisplayUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPassWord extends BaseActivity implements View.OnClickListener,
		ResultListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_password_dialog);
		phoneEdit = (EditText) findViewById(R.id.gp_phone_edittext);
		findViewById(R.id.gp_ok).setOnClickListener(this);
		findViewById(R.id.gp_cancel).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.gp_ok:
			// True means the input passed every check and the request may be
			// sent; each failing branch sets it false.
			boolean inputValid = true;
			String phone = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(GetPassWord.this, "请输入手机号码", 500).show();
				inputValid = false;
			} else {
				// Example: 13812345678 is 11 characters, matches the pattern and then falls inside
				// 6–16, so it is stored as the user's mobile.
				boolean isOk = DisplayUtil
						.validatePattern(GetPassWord.this, phone, "您输入的手机号码格式不正确", "^[1]+[3,5,8]+\\d{9}$");
				if (isOk) {
					if (phone.length() < 6 || phone.length() > 16) {
						Toast.makeText(GetPassWord.this, "你输入的手机号码长度不对", 500).show();
						inputValid = false;
					} else {
						user.setMobile(phone);
					}
				} else {
					inputValid = false;
				}
			}

			if (inputValid) {
				// Cancels the previous task before the field is overwritten; without this a double
				// tap would leave an older request running with no reference to it.
				SimpleJsonTask.cancelTask(requestTask);
				requestTask = new JsonArrayTask(handler, this);
				String array = JsonHelper
						.toJsonArray(new JSONObject[] { JsonRequests.buildMobileFromUser(user) });
				requestTask.execute(array);
			}
			break;

		case R.id.gp_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(Object result) {
	}

	@Override
	public final void onArrayResult(JSONArray array) throws JSONException {
		// Items with any id other than 506 are skipped. On success the result is set to RESULT_OK,
		// but the screen is not finished, so the caller sees it only once the user leaves.
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			switch (item.optInt("id")) {
			case 506:
				if (JsonHelper.isSuccess(item)) {
					Toast.makeText(GetPassWord.this, "已发送短信到您的手机，请您点击链接进行修改!", 500).show();
					setResult(RESULT_OK);
				} else {
					String msg = item.optString("returnreason");
					MessageHelper.showInfo(GetPassWord.this, msg);
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1 is handled: a RESULT_OK from it opens Login, and other codes or
		// results do nothing.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(GetPassWord.this, Login.class));
			}
			break;

		default:
			break;
		}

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

	private JsonArrayTask requestTask;
	private EditText phoneEdit;
	private User user = new User();
}
