/*
 * Lets a signed-in user edit their username, email, birthday and gender. onCreate sends a request
 * through a JsonArrayTask, and its reply, handled in onArrayResult under id 510, fills the shared
 * profile and the inputs. The save button copies the inputs back into that same profile and sends
 * an update. The reply to that update, id 509, closes the screen with result 1. The calendar field
 * seeds the date picker and is moved to the loaded birthday. The saving dialog built in
 * onCreateDialog is handed saveTask, which is why the save path assigns saveTask before enabling
 * progress.
 */
package com.zalleria.func.personcenter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Profile;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.util.DisplayUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息
 */
public class ChangeUserMessage extends BaseActivity implements View.OnClickListener,
		ResultListener {

	/**
	 * One object serves both load and save, so it keeps whatever Profile.parse filled in besides
	 * the fields the save step overwrites.
	 */
	private Profile profile = new Profile();
	private LinearLayout loadingLayout;
	private JsonArrayTask profileTask;
	private JsonArrayTask saveTask;
	private EditText usernameInput;
	private EditText emailInput;
	TextView birthdayView;
	private Spinner genderSpinner; // 性别
	/**
	 * Date the picker opens on; it starts as today and moves to the loaded birthday when that
	 * parses.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Pattern for the birthday text from the server; text that does not match sets the calendar to
	 * 1 January 1985 instead.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.birthday:
			// Calendar months and DatePickerDialog months are both zero-based, so the month is
			// passed unchanged.
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DateSetListener(this), calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case R.id.header_save_user_info:
			boolean rightEmail = true;
			boolean isOk = true;
			// Username and birthday go into profile before the email check, so a rejected email
			// still leaves them changed in memory, though nothing is sent.
			String username = usernameInput.getText().toString().trim();
			profile.setUsername(username);
			profile.setBirthday(birthdayView.getText().toString());
			String email = emailInput.getText().toString().trim();
			// An empty email skips the check and never calls setEmail, so clearing the field keeps
			// the previously loaded address in profile.
			if (!TextUtils.isEmpty(email)) {
				// checkFormat is given the message to show on a mismatch; its boolean result alone
				// decides whether the save goes ahead.
				rightEmail = DisplayUtil.checkFormat(this, email, "您输入的邮箱不符合要求，请重新输入!",
						"\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
				if (!rightEmail) {
					isOk = false;
				} else {
					profile.setEmail(email);
				}
			}

			// the gender is only taken over when the email was accepted
			if (isOk) {
				// Only positions 0 and 1 map to ids; any other position keeps the gender id
				// already in profile.
				switch (genderSpinner.getSelectedItemPosition()) {
				case 0:
					profile.setGenderId(70); // female
					break;
				case 1:
					profile.setGenderId(69); // male
					break;
				}
			}

			if (isOk) {
				// The previous save task is cancelled and replaced, so saveTask always names the
				// newest request, the one the progress dialog is built with.
				JsonArrayTask.cancelTask(saveTask);
				saveTask = new JsonArrayTask(handler, this);
				saveTask.enableProgress();

				JSONObject profileJsonObject = JsonRequests
						.buildProfileUpdate(profile);
				saveTask.execute(JsonHelper.toJsonArray(profileJsonObject));
			}
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// This id must match whatever dialog id the task's progress display requests.
		case R.id.common_loading: // saving dialog
			// The helper receives saveTask, so saveTask has to be assigned before the task asks
			// for this dialog.
			dialog = ProgressDialogHelper.createProgressDialog("保存个人信息中...", saveTask, this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_message_change);

		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		findViewById(R.id.header_back).setOnClickListener(this);
		findViewById(R.id.header_save_user_info).setOnClickListener(this);
		usernameInput = (EditText) findViewById(R.id.user_name);
		emailInput = (EditText) findViewById(R.id.user_email);
		birthdayView = (TextView) findViewById(R.id.birthday);
		genderSpinner = (Spinner) findViewById(R.id.user_sex);
		birthdayView.setOnClickListener(this);

		ArrayAdapter<CharSequence> sexAdapter = ArrayAdapter.createFromResource(this, R.array.sex,
				android.R.layout.simple_spinner_item);
		sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderSpinner.setAdapter(sexAdapter);

		// Stays visible until the id 510 reply arrives, whether that reply succeeds or fails.
		loadingLayout.setVisibility(View.VISIBLE);
		JsonArrayTask.cancelTask(profileTask);
		profileTask = new JsonArrayTask(handler, this);
		// The profile is fetched with the request built by buildLogout; the reply is matched by id
		// 510 in onArrayResult.
		JSONObject profileJsonObject = JsonRequests.buildLogout();
		profileTask.execute(JsonHelper.toJsonArray(profileJsonObject));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		JsonArrayTask.cancelTask(profileTask);
		JsonArrayTask.cancelTask(saveTask);
	}

	@Override
	public final String getRequestUrl() {
		// Returns null; both requests on this screen pass their payload straight to execute.
		return null;
	}

	@Override
	public final void onArrayResult(JSONArray array) throws JSONException {
		// Each element of the reply is handled by its id; optInt reads a missing id as 0, and ids
		// other than 509 and 510 are ignored.
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			switch (jsonObject.optInt("id")) {
			case 509: // profile saved
				if (JsonHelper.isSuccess(jsonObject)) {
					// Result code 1 goes back to the caller; MainPersonCenter re-runs
					// applyMemberLevel on return from this screen whatever the code.
					setResult(1);
					finish();
				} else {
					MessageHelper.showMessage(ChangeUserMessage.this,
							jsonObject.optString("returnreason"));
				}
				break;
			case 510: // profile loaded
				if (JsonHelper.isSuccess(jsonObject)) {
					Profile.parse(jsonObject, profile);
					usernameInput.setText(profile.getUsername());
					emailInput.setText(profile.getEmail());
					birthdayView.setText(profile.getBirthday());

					// An empty birthday leaves the calendar on today; an unparsable one such as
					// "1990/05/03" lands it on 1985-01-01.
					if (!TextUtils.isEmpty(profile.getBirthday())) {
						try {
							Date date;
							date = dateFormat.parse(profile.getBirthday());
							calendar.setTime(date);
						} catch (ParseException e) {
							calendar.set(Calendar.YEAR, 1985);
							calendar.set(Calendar.MONTH, Calendar.JANUARY);
							calendar.set(Calendar.DAY_OF_MONTH, 1);
						}
					}

					// Matching ignores case and accepts Chinese or English labels; any other value
					// leaves the spinner on its first item, which is the default.
					if (profile.getGender().equalsIgnoreCase("女") || profile.getGender().equalsIgnoreCase("female")) {
						genderSpinner.setSelection(0);
					} else if (profile.getGender().equalsIgnoreCase("男") || profile.getGender().equalsIgnoreCase("male")) {
						genderSpinner.setSelection(1);
					}
					loadingLayout.setVisibility(View.GONE);
				} else {
					loadingLayout.setVisibility(View.GONE);
					MessageHelper.showMessage(ChangeUserMessage.this,
							jsonObject.optString("returnreason"));
				}
				break;
			}
		}

	}

	@Override
	public final void onResult(Object result) {
	}

}
