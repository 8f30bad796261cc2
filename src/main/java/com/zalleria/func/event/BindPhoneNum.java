/*
 * Binds a phone number in two round trips. "Get code" checks the number and sends request 602,
 * whose reply stores hid. Submit checks the number and the code, then sends request 520 with
 * mobile, code and hid. A 520 success ends the screen with result 1. Both requests share the
 * single netTask field, and each new request cancels any earlier one.
 */
package com.zalleria.func.event;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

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

public class BindPhoneNum extends BaseActivity implements View.OnClickListener, ResultListener {
	private ImageButton backButton;
	private JsonArrayTask netTask;
	private ImageButton submitButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView getCodeButton;
	/**
	 * Handle from the 602 reply. It stays 0 until a code has been requested, and in that case 0 is
	 * what the bind request sends.
	 */
	private int hid;

	@Override
	public final String getRequestUrl() {
		// This screen builds its own requests through JsonArrayTask, so there is no base request
		// URL.
		return null;
	}

	@Override
	public final void setContentWithTitleBar(int contentId) {
		setContentView(contentId);
	}

	@Override
	public final void onResult(Object result) {
	}

	@Override
	public final void onArrayResult(JSONArray results) throws JSONException {
		// Each reply object is routed by its "id"; ids other than 520 and 602 are ignored.
		for (int i = 0; i < results.length(); ++i) {
			JSONObject result = results.getJSONObject(i);
			switch (result.optInt("id")) {
				case 520:
					if (JsonHelper.isSuccess(result)) {
						MessageHelper.showToast(this, "绑定手机号码成功。");
						// Result code 1 tells the caller that the binding succeeded.
						setResult(1);
						finish();
					} else {
						MessageHelper.showToast(this, result.optString("returnreason"));
					}
					break;
				case 602:
					if (JsonHelper.isSuccess(result)) {
						hid = result.optInt("hid");
						MessageHelper.showToast(this, "验证码已发送至您指定的手机。");
					} else {
						MessageHelper.showToast(this, result.optString("returnreason"));
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.event_detail_back:
				finish();
				break;
			case R.id.event_detail_home:
				// The number must match the mobile pattern; for example 13812345678 passes as 1,
				// then 3, then nine digits. The code must be digits only. checkInput shows the
				// given message when a check fails.
				if ((DisplayUtil.checkInput(this, phoneEdit.getText().toString(), "手机号码为空或格式不正确！", "^[1]+[3,5,8]+\\d{9}$"))
						&& (DisplayUtil.checkInput(this, codeEdit.getText().toString(), "验证码为空或格式不正确！", "^[0-9]*$"))) {
					String mobile = phoneEdit.getText().toString();
					int code = Integer.parseInt(codeEdit.getText().toString());
					// Cancelling first keeps a later tap from racing a reply that is still pending
					// for this screen.
					SimpleJsonTask.cancelTask(netTask);
					netTask = new JsonArrayTask(handler, this);
					netTask.enableProgress();
					JSONObject request = JsonRequests.buildMobileCode(mobile, code, hid);
					netTask.execute(new String[] { JsonHelper.toJsonArray(new JSONObject[] { request }) });
				}
				break;
			case R.id.bind_phone_num_btn_get:
				if (DisplayUtil.checkInput(this, phoneEdit.getText().toString(), "手机号码为空或格式不正确！", "^[1]+[3,5,8]+\\d{9}$")) {
					String mobile = phoneEdit.getText().toString();
					// Type 1 is the only code type this screen asks for.
					int typeid = 1;
					SimpleJsonTask.cancelTask(netTask);
					netTask = new JsonArrayTask(handler, this);
					netTask.enableProgress();
					JSONObject request = JsonRequests.buildMobileType(mobile, typeid);
					netTask.execute(new String[] { JsonHelper.toJsonArray(new JSONObject[] { request }) });
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_num);
		backButton = (ImageButton) findViewById(R.id.event_detail_back);
		submitButton = (ImageButton) findViewById(R.id.event_detail_home);
		phoneEdit = (EditText) findViewById(R.id.bind_phone_num_edit_num);
		codeEdit = (EditText) findViewById(R.id.bind_phone_num_edit_code);
		getCodeButton = (TextView) findViewById(R.id.bind_phone_num_btn_get);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case R.id.common_loading:
				// The loading dialog is given the current netTask, so it is tied to whichever
				// request was started last.
				dialog = ProgressDialogHelper.createProgressDialog(getString(R.string.please_wait), netTask, this);
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
}
