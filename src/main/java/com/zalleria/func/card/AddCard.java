/*
 * Screen for entering a membership card and uploading it with an optional photo. onCreate reads
 * merchant name, logo, a flag and merchant number from the launching intent and fills the form.
 * onClick handles the photo source, expiry date, barcode scan and submit. Photos come back through
 * onActivityResult and end up in photoBitmap, which submit compresses to JPEG and attaches to the
 * upload task as its key bytes. The server reply arrives in onArrayResult, which on success hands
 * the new card id back to the caller and finishes.
 */
package com.zalleria.func.card;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.activity.ImagePicker;
import com.zalleria.entity.Card;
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
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加会员卡
 * 
 */
public class AddCard extends BaseActivity implements View.OnClickListener,
		AppConstants, ResultListener {

	private EditText nameInput;
	private EditText ownerInput;
	private EditText levelInput;
	private EditText cardNoInput;
	private JsonArrayTask uploadTask;
	TextView expireView;
	private Button uploadButton;
	private AsyncImageView cardImage;
	private Bitmap photoBitmap;
	private String merName;
	private String merLogo;
	private Card card = new Card();
	private boolean isZalleria = true;
	private int merNo;
	/**
	 * The camera result is read from this file; photoUri starts out pointing at it and is replaced
	 * by the picked URI in the gallery case.
	 */
	File photoFile = new File(cardImagePath);
	private Uri photoUri = Uri.fromFile(photoFile);

	/**
	 * 重新sample图片
	 */
	private float targetWidth = 300, targetHeight = 185;
	/**
	 * Used in onCreate to turn the 300 by 185 target into pixels; for example, density 2 gives 600
	 * by 370.
	 */
	private float screenDensity;

	/**
	 * Reads photoUri twice, first only the bounds and then a subsampled decode, so a large image
	 * is never decoded at full size before scaling; any exception is swallowed.
	 */
	private void decodeScaledBitmap() {
		try {
			ContentResolver cr = getContentResolver();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream is = cr.openInputStream(photoUri);
			BitmapFactory.decodeStream(is, null, opts);

			// 图片越大，需要的缩放比例越大
			float scaledWidth = opts.outWidth / targetWidth;
			float scaledHeight = opts.outHeight / targetHeight;
			// The sample size is the larger ceiling of the two ratios; for example, a 1200 by 600
			// image against a 600 by 370 target gives ceil(2.0)=2 and ceil(1.62)=2, so 2.
			int scale = (int) Math.max(Math.ceil(scaledWidth),
					Math.ceil(scaledHeight));
			// Must be reset, or the second decode would again return only the bounds.
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scale;

			is = cr.openInputStream(photoUri);
			photoBitmap = BitmapFactory.decodeStream(is, null, opts);
			// The subsampled image is only roughly sized, so it is stretched to exactly the target
			// pixels, which can change its aspect ratio.
			photoBitmap = Bitmap.createScaledBitmap(photoBitmap,
					(int) targetWidth, (int) targetHeight, true);

			if (photoBitmap != null) {
				cardImage.setImageBitmap(photoBitmap);
			}

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

		} catch (Exception e1) {
		}
	}

	/**
	 * Returns no URL; the upload goes through JsonArrayTask, and its reply is handled in
	 * onArrayResult.
	 */
	@Override
	public final String getRequestUrl() {
		return null;
	}

	/**
	 * Does nothing; replies are taken from onArrayResult.
	 */
	@Override
	public final void onResult(Object obj) {
	}

	// Task callback
	@Override
	public final void onArrayResult(JSONArray data) throws JSONException {
		// Each element is one reply, and its "id" picks the handling; only 207, the card upload
		// reply, is acted on.
		for (int i = 0; i < data.length(); i++) {
			JSONObject result = data.getJSONObject(i);
			switch (result.optInt("id")) {
			// card upload
			case 207:
				if (JsonHelper.isSuccess(result)) {
					int cardId = result.optInt("cardid");
					// A success without a nonzero card id does nothing and leaves the screen open.
					if (cardId != 0) {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("cardid", cardId);
						setResult(Activity.RESULT_OK, resultIntent);
						MainCard.needRefresh = true;
						MessageHelper.showToast(AddCard.this, R.string.upload_success);
						finish();
					}
				} else {
					// On failure the server's returnreason text is shown as the toast.
					MessageHelper.showToast(AddCard.this,
							result.optString("returnreason"));
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle;
		// Request codes: 1 camera capture, 2 gallery pick, 3 crop result, 4 barcode scan, which
		// onClick starts with code 4.
		switch (requestCode) {
		/*
		 * 照相
		 */
		case 1:
			try {
				if (resultCode == Activity.RESULT_OK) {
					// The camera writes to photoFile, so only an existing file is passed on for
					// cropping.
					if (photoFile != null && photoFile.exists()) {
						photoUri = Uri.fromFile(photoFile);
						ImagePicker.cropCapturedImage(AddCard.this, photoUri);
					}
				}
			} catch (Exception e) {
				// If cropping cannot be started, the captured image is decoded and scaled here
				// instead.
				decodeScaledBitmap();
			}
			break;

		/*
		 * 选择本地图片
		 */
		case 2:
			// A cancelled pick returns no intent, so nothing changes.
			if (data == null)
				break;
			try {
				photoUri = data.getData();
				if (photoUri != null) {
					ImagePicker.cropSelectedImage(AddCard.this, photoUri);
				}
			} catch (Exception e) {
				// As with the camera, a failed crop start falls back to decoding the picked URI
				// directly.
				decodeScaledBitmap();
			}
			break;

		/*
		 * 裁切图片
		 */
		case 3:
			/*
			 * 拿数据
			 */
			if (data != null) {
				bundle = data.getExtras();

				if (bundle != null) {
					// The crop result carries the bitmap itself under the "data" extra, and it
					// replaces any earlier photo.
					photoBitmap = bundle.getParcelable("data");

					if (photoBitmap != null) {
						cardImage.setImageBitmap(photoBitmap);
					}
				}
			}

			break;
		/*
		 * 扫描条码
		 */
		case 4:
			if (resultCode == RESULT_OK) {
				// The scanned text replaces the card number field.
				String code = data.getStringExtra("barcode");
				if (code != null) {
					cardNoInput.setText(code);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_card_btn_upload:
			// Offers camera or gallery; PhotoSourceListener handles the choice.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			CharSequence[] items = new CharSequence[] {
					getString(R.string.camera_gallery),
					getString(R.string.select_from_gallery) };
			builder.setTitle(getString(R.string.upload_photo));
			builder.setItems(items, new PhotoSourceListener(this));
			builder.show();
			break;
		case R.id.add_card_btn_submit:
			// Both the card name and the merchant name are taken from the same field.
			card.setName(nameInput.getText().toString());
			card.setMername(nameInput.getText().toString());
			card.setOwner(ownerInput.getText().toString());
			// merNo is 0 when the launching intent did not supply it.
			card.setMerno(merNo);

			card.setCardno(cardNoInput.getText().toString());
			card.setLevel(levelInput.getText().toString());
			card.setExpire(expireView.getText().toString());

			// The checks are chained, so only the first empty required field, the name before the
			// card number, gets an error; owner, level and expiry may be empty.
			boolean submit = true;
			// check input

			if (TextUtils.isEmpty(card.getName())) {
				nameInput.setError(getString(R.string.value_not_null));
				submit = false;
			} else if (TextUtils.isEmpty(card.getCardno())) {
				cardNoInput.setError(getString(R.string.value_not_null));
				submit = false;
			}

			if (submit) {
				// Any earlier upload task is cancelled before a new one takes its place in
				// uploadTask.
				JsonArrayTask.cancelTask(uploadTask);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				if (photoBitmap != null) {

					photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				}

				JSONObject object = JsonRequests.buildCardUpload(card);
				uploadTask = new JsonArrayTask(handler, this);
				uploadTask.enableProgress();
				// The photo's JPEG bytes go with the request, or an empty array when no photo was
				// chosen.
				uploadTask.setKey(bos.toByteArray());
				// The request is sent as a one-element JSON array, matching the array reply that
				// onArrayResult parses.
				uploadTask.execute(JsonHelper
						.toJsonArray(new JSONObject[] { object }));
			}
			break;
		case R.id.card_expire_tv:
			// Opens at a fixed starting date; ExpireDateListener receives the chosen one.
			DatePickerDialog dialog = new DatePickerDialog(this,
					new ExpireDateListener(this), 2012, 11, 21);
			dialog.show();
			break;
		case R.id.add_card_btn_bar_code:
			// Request code 4 sends the result to the barcode case in onActivityResult.
			MessageHelper.startBarcodeScan(this, 4);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitleBar(R.layout.add_card);

		// Converts the 300 by 185 target to pixels here, before any decode uses it.
		screenDensity = DisplayUtil.getDensity(this);
		targetWidth *= screenDensity;
		targetHeight *= screenDensity;

		getTitleBar().setTitle(R.string.mycard_addcard_title);

		cardNoInput = (EditText) findViewById(R.id.card_no_et);
		ownerInput = (EditText) findViewById(R.id.owner_name_et);
		levelInput = (EditText) findViewById(R.id.card_name_et);
		expireView = (TextView) findViewById(R.id.card_expire_tv);
		nameInput = (EditText) findViewById(R.id.card_hold_name_et);
		uploadButton = (Button) findViewById(R.id.add_card_btn_upload);
		cardImage = (AsyncImageView) findViewById(R.id.card_img_iv);

		cardNoInput.setKeyListener(new CardNoKeyListener(this));

		Bundle bundle = getIntent().getExtras();
		// Without extras the defaults stand: no merchant name or logo, isZalleria true and merNo
		// 0.
		if (bundle != null) {
			merName = bundle.getString("mername");
			merLogo = bundle.getString("merlogo");
			isZalleria = bundle.getBoolean("ismokard", true);
			merNo = bundle.getInt("merno");
		}

		if (!TextUtils.isEmpty(merName)) {
			nameInput.setText(merName);
		} else {
			nameInput.setEnabled(true);
		}

		// This check runs after the one above and always decides whether the field is enabled, so
		// a merchant name only prefills it.
		if (isZalleria) {
			nameInput.setEnabled(false);
		} else {
			nameInput.setEnabled(true);
		}

		// With a logo the image is loaded from its URL; otherwise the upload button is shown so
		// the user can add a photo.
		if (!TextUtils.isEmpty(merLogo)) {
			cardImage.setUrl(merLogo);
		} else {
			uploadButton.setVisibility(View.VISIBLE);
		}

		expireView.setOnClickListener(this);

		uploadButton.setOnClickListener(this);
		findViewById(R.id.add_card_btn_submit).setOnClickListener(this);
		findViewById(R.id.add_card_btn_bar_code).setOnClickListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case R.id.common_loading:
			// Builds the loading dialog around uploadTask, with a fixed message string.
			dialog = ProgressDialogHelper.createProgressDialog(
					"\u63d0\u4ea4\u4f1a\u5458\u5361\u4fe1\u606f\u4e2d...", uploadTask, this);
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycles only a bitmap that is not yet recycled, and clears the field so later code
		// cannot reach the freed bitmap.
		if (photoBitmap != null && !photoBitmap.isRecycled()) {
			photoBitmap.recycle();
			photoBitmap = null;
		}
		JsonArrayTask.cancelTask(uploadTask);
	}

}
