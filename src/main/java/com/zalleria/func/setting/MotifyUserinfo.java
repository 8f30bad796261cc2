/*
 * Profile editing screen. onCreate fetches the profile with a JsonArrayTask whose reply fills the
 * form. The user can edit the fields, pick a birthday and choose a new avatar, which goes through
 * onActivityResult to a crop screen or, if that fails to start, to cropAvatar. Saving checks the
 * name and sends one JSON array that also carries the avatar upload and JPEG bytes when an avatar
 * was picked. onArrayResult dispatches the replies by id and decides when the screen closes.
 */
package com.zalleria.func.setting;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.activity.ImagePicker;
import com.zalleria.entity.Profile;
import com.zalleria.entity.User;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.ui.widget.AsyncImageView;
import com.zalleria.util.AppConstants;
import com.zalleria.util.DisplayUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotifyUserinfo extends BaseActivity implements View.OnClickListener, ResultListener {

	private EditText nameEdit;
	private EditText mobileEdit;
	private EditText emailEdit;
	/**
	 * birthdayView and calendar are package-visible, and DateSetListener is handed this activity.
	 */
	TextView birthdayView;
	private Spinner genderSpinner;
	private AsyncImageView avatarView;

	private JsonArrayTask loadTask;
	private JsonArrayTask saveTask;

	/**
	 * Filled by reply 510 and updated from the form on save; this same object is sent in the
	 * update request.
	 */
	private Profile profile = new Profile();

	/**
	 * Starts at the current time. Reply 510 moves it to the parsed birthday, and the birthday
	 * dialog opens on it.
	 */
	Calendar calendar = Calendar.getInstance();

	/**
	 * Birthday text must be a four-digit year, month and day joined by dashes; other text makes
	 * onArrayResult use its fixed fallback.
	 */
	private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Request 1 reads the picked image from this file and resets photoUri to it.
	 */
	File photoFile = new File(AppConstants.profileImagePath);

	private Uri photoUri = Uri.fromFile(photoFile);

	/**
	 * Crop size in pixels; onCreate multiplies both values by the display scale before any crop.
	 */
	private float cropWidth = 80;
	private float cropHeight = 80;
	private float screenScale;

	/**
	 * Null until a crop result or cropAvatar sets it. Once non-null, the next save uploads it, and
	 * reply 509 no longer closes the screen.
	 */
	private Bitmap avatarBitmap;

	/**
	 * Runs when the crop screen can't be started: it decodes photoUri itself at a reduced size and
	 * scales it to exactly cropWidth by cropHeight. Any exception is caught and ignored.
	 */
	private void cropAvatar() {
		try {
			ContentResolver cr = MotifyUserinfo.this.getContentResolver();

			BitmapFactory.Options option = new BitmapFactory.Options();
			// The first pass reads only the image size.
			option.inJustDecodeBounds = true;
			/** 不返回Bitmap,只返回尺寸等. */
			BitmapFactory.decodeStream(cr.openInputStream(photoUri), null, option);

			float scaledWidth = option.outWidth / cropWidth;
			float scaledHeight = option.outHeight / cropHeight;

			// Uses the larger rounded-up ratio. Example: a 120x120 crop of a 1200x900 image gives
			// ratios 10 and 7.5, rounded up to 10 and 8, so 10 is used and the image decodes to
			// roughly 120x90.
			int inSimpleSampleSize = (int) Math.max(Math.ceil(scaledWidth), Math.ceil(scaledHeight));

			option.inJustDecodeBounds = false;
			option.inSampleSize = inSimpleSampleSize;

			// A fresh stream is opened because the first was consumed reading the bounds.
			avatarBitmap = BitmapFactory.decodeStream(cr.openInputStream(photoUri), null, option);

			// Scaled to the exact crop size, whatever the aspect ratio.
			avatarBitmap = Bitmap.createScaledBitmap(avatarBitmap, (int) cropWidth, (int) cropHeight, true);

			if (avatarBitmap != null) {
				avatarView.setImageBitmap(avatarBitmap);
			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onArrayResult(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			// Each element of the reply is handled by its "id"; unknown ids are skipped.
			switch (object.optInt("id")) {
			case 509: {
				MessageHelper.showMessage(MotifyUserinfo.this, object
						.optString("returnreason"));
				// The screen closes on this reply only when it succeeded and no new avatar has been
				// picked, so neither the typed fields nor a picked image are lost.
				if (avatarBitmap == null && JsonHelper.isSuccess(object))
					finish();
				break;
			}

			/* Profile. */
			case 510: {
				Profile.parse(object, profile);
				nameEdit.setText(profile.getUsername());
				mobileEdit.setText(profile.getMobile());
				emailEdit.setText(profile.getEmail());
				birthdayView.setText(profile.getBirthday());

				// An empty birthday leaves calendar unchanged; only unparsable text resets it to
				// the 1985 fallback.
				if (!TextUtils.isEmpty(profile.getBirthday())) {
					try {
						Date date = dateformat.parse(profile.getBirthday());
						calendar.setTime(date);
					} catch (ParseException e) {
						calendar.set(Calendar.YEAR, 1985);
						calendar.set(Calendar.MONTH, Calendar.JANUARY);
						calendar.set(Calendar.DAY_OF_MONTH, 1);
					}
				}

				// Matching ignores case and accepts the Chinese or English word: female gives
				// position 1, male gives 2 and anything else gives 0. Save maps these same
				// positions back to gender ids.
				if ((profile.getGender().equalsIgnoreCase("女")) || (profile.getGender().equalsIgnoreCase("female"))) {
					genderSpinner.setSelection(1);
				} else if ((profile.getGender().equalsIgnoreCase("男")) || (profile.getGender().equalsIgnoreCase("male"))) {
					genderSpinner.setSelection(2);
				} else {
					genderSpinner.setSelection(0);
				}

				avatarView.setImageUrl(profile.getPhotourl());

				break;
			}

			/* UploadPersonalInfo. */
			case 511: {
				// On success, the cached image for the returned URL is dropped so the avatar view
				// fetches it again. The screen closes whatever the outcome.
				if (JsonHelper.isSuccess(object)) {
					String url = object.optString("photourl");
					AsyncImageView.removeCache(url);
				}
				finish();
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public final void onResult(Object result) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 1 reads photoFile, but only on RESULT_OK and if the file exists. If starting the
		// crop screen throws, cropAvatar scales the image here instead.
		case 1:
			try {
				if (resultCode == RESULT_OK) {
					if ((photoFile != null) && (photoFile.exists())) {
						photoUri = Uri.fromFile(photoFile);
						ImagePicker.startCrop(MotifyUserinfo.this, photoUri);
					}
				}
			} catch (Exception e) {
				cropAvatar();
			}

			break;
		// Request 2 takes the URI from the returned intent without checking the result code, with
		// the same crop fallback.
		case 2:
			try {
				if (data != null) {
					photoUri = data.getData();
					if (photoUri != null) {
						ImagePicker.startCrop(MotifyUserinfo.this, photoUri);
					}
				}
			} catch (Exception e) {
				cropAvatar();
			}

			break;
		// Request 3 carries the cropped bitmap in the "data" extra; it becomes avatarBitmap and is
		// shown.
		case 3:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					avatarBitmap = (Bitmap) extras.getParcelable("data");

					if (avatarBitmap != null) {
						avatarView.setImageBitmap(avatarBitmap);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.uinfo_profile_birthday: {
			// The dialog opens on calendar, which is the loaded birthday once reply 510 has
			// arrived.
			Dialog dialog = new DatePickerDialog(this, new DateSetListener(this),
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		}
		// 用户编辑后保存
		case R.id.uinfo_profile_save: {
			profile.setUsername(nameEdit.getText().toString());

			boolean validInfo = true;
			// An empty name marks the field with an error and sends nothing. Birthday, email and
			// gender are copied from the form only when a name is present.
			if (TextUtils.isEmpty(profile.getUsername())) {
				validInfo = false;
				nameEdit.setError(getString(R.string.valid_username));
			} else {
				profile.setBirthday(birthdayView.getText().toString());
				profile.setEmail(emailEdit.getText().toString());

				// Spinner position becomes a gender id: 1 gives 70, 2 gives 69 and 0 gives 0. Any
				// other position keeps the old id.
				switch (genderSpinner.getSelectedItemPosition()) {
				case 1:
					profile.setGenderId(70);
					break;
				case 2:
					profile.setGenderId(69);
					break;
				case 0:
					profile.setGenderId(0);
					break;
				default:
					break;
				}
			}

			if (validInfo) {
				// Any save still running is cancelled before a new one starts.
				JsonArrayTask.cancelTask(saveTask);

				JSONObject uInfoJson = JsonRequests.buildProfileUpdate(profile);
				JSONObject uploadJSON = JsonRequests.buildAvatarUpload();
				saveTask = new JsonArrayTask(handler, this);
				String request;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// With an avatar, its full-quality JPEG bytes go to setKey and the array carries
				// the upload request after the profile update. Without one, only the update is
				// sent.
				if (avatarBitmap != null) {
					avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

					saveTask.setKey(baos.toByteArray());

					request = JsonHelper.toJsonArray(uInfoJson, uploadJSON);
				} else {
					request = JsonHelper.toJsonArray(uInfoJson);
				}

				saveTask.enableProgress();
				saveTask.execute(request);
			}
			break;
		}
		case R.id.uinfo_profile_avatar: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// The listener receives the index of the tapped item, so index 0 is the picture entry
			// and index 1 the camera entry.
			CharSequence[] charSequence = {
					getString(R.string.uinfo_avatar_picture),
					getString(R.string.uinfo_avatar_camera) };

			builder.setTitle(getString(R.string.uinfo_avatar_choice));

			builder.setItems(charSequence, new UserInfoChoiceListener(this));

			builder.show();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitleBar(R.layout.uinfo);

		getTitleBar().setTitle(R.string.uinfo_title);

		screenScale = DisplayUtil.getScale(this);

		// Crop size becomes 80 times the scale, for example 160 pixels at scale 2; cropAvatar
		// depends on this having run.
		cropHeight *= screenScale;
		cropWidth *= screenScale;

		// Views and listeners are set up only for a logged-in user; otherwise the login action is
		// opened.
		if (User.isLogin()) {
			nameEdit = (EditText) findViewById(R.id.uinfo_profile_username);
			mobileEdit = (EditText) findViewById(R.id.uinfo_profile_mobile);
			emailEdit = (EditText) findViewById(R.id.uinfo_profile_email);
			birthdayView = (TextView) findViewById(R.id.uinfo_profile_birthday);
			genderSpinner = (Spinner) findViewById(R.id.uinfo_profile_gender);
			avatarView = (AsyncImageView) findViewById(R.id.uinfo_profile_avatar);

			birthdayView.setOnClickListener(this);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
					R.array.uinfo_gender, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			genderSpinner.setAdapter(adapter);

			findViewById(R.id.uinfo_profile_save).setOnClickListener(this);

			avatarView.setOnClickListener(this);
		} else {
			MessageHelper.openAction(MotifyUserinfo.this, "zalleria_login");
		}

		// The request built by buildLogout is sent in both branches, and its reply is handled in
		// onArrayResult.
		JsonArrayTask.cancelTask(loadTask);
		loadTask = new JsonArrayTask(handler, this);
		loadTask.execute(JsonHelper.toJsonArray(JsonRequests.buildLogout()));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// The dialog for common_loading reads "Saving personal info..." and is built with
		// saveTask.
		case R.id.common_loading: {
			return (ProgressDialogHelper.createProgressDialog("保存个人信息中...", saveTask,
					this));
		}
		default: {
			return super.onCreateDialog(id);
		}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final String getRequestUrl() {
		return null;
	}

}
