/*
 * Shows a coupon or event use screen built from intent extras: name, barcode text, tips and a
 * barcode image. The image comes from a given URL or, if none is given, is requested from the
 * server. Confirm sends a verify request with the serial number and the typed code. Replies are
 * picked by id: 601 supplies the image URL, and 324 reports the verification and closes the screen
 * on success. onDestroy cancels both tasks, and onCreateDialog builds the verify task's progress
 * dialog.
 */
package com.zalleria.func.event;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.ui.widget.AsyncImageView;
import com.zalleria.util.DisplayUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventUse extends BaseActivity implements OnClickListener,
		ResultListener {

	private ImageButton backButton, confirmButton;
	private AsyncImageView barcodeImage;
	private TextView nameTextView, barcodeTextView, tipsTextView;
	private EditText inputEdit;
	private LinearLayout barcodeContainer;

	private float screenScale;
	/**
	 * These are base sizes that onCreate scales by screen density. The int-times-float product is
	 * truncated: at 1.5 the size becomes 390x210, and at 1.33 the width becomes 345.
	 */
	private int barcodeWidth = 260, barcodeHeight = 140;

	private String barName;
	private int serialNumber;
	private String barcodeUrl;
	private int barType;
	private String barcode;
	private String tips;
	private String code;
	private com.zalleria.net.JsonArrayTask barcodeTask;
	private com.zalleria.net.JsonArrayTask verifyTask;

	@Override
	public final String getRequestUrl() {
		return null;
	}

	@Override
	public final void onResult(Object result) {
	}

	@Override
	public final void onArrayResult(JSONArray array) throws JSONException {
		// The array is read without a null check; each object is dispatched by its id.
		for (int len = array.length(), i = 0; i < len; i++) {
			JSONObject jo = array.getJSONObject(i);
			int actionId = jo.optInt("id");
			switch (actionId) {
			// 324 is the verify reply. A failure shows its reason and keeps the screen.
			case 324:
				if (!JsonHelper.isSuccess(jo)) {
					MessageHelper.showMessage(this, jo.optString("returnreason"));
					break;
				}
				MessageHelper.showMessageRes(this, R.string.message_code_verify);
				finish();
				break;
			case 601:
				// This local shadows the barcodeUrl field, so the field keeps its value from the
				// extras. The container is shown only when the reply holds a non-empty URL.
				String barcodeUrl = jo.optString("barurl");
				if (!TextUtils.isEmpty(barcodeUrl)) {
					barcodeContainer.setVisibility(View.VISIBLE);
					barcodeImage.setUrl(barcodeUrl);
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.confirmButton:
			// Both branches send the editor text, so an empty editor sends an empty code.
			if (TextUtils.isEmpty(inputEdit.getText().toString())) {
				sendUseRequest("");
			} else {
				sendUseRequest(inputEdit.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_use);
		backButton = (ImageButton) findViewById(R.id.backButton);
		confirmButton = (ImageButton) findViewById(R.id.confirmButton);
		barcodeContainer = (LinearLayout) findViewById(R.id.barcodeContainer);

		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		barcodeImage = (AsyncImageView) findViewById(R.id.barcodeImage);
		barcodeTextView = (TextView) findViewById(R.id.barcodeTextView);
		nameTextView = (TextView) findViewById(R.id.nameTextView);
		tipsTextView = (TextView) findViewById(R.id.tipsTextView);
		inputEdit = (EditText) findViewById(R.id.inputEdit);

		// Taps on the image go to onClick, whose switch has no case for it.
		barcodeImage.setOnClickListener(this);

		screenScale = DisplayUtil.getDensity(this);
		// For example, at density 2.0 the requested barcode is 520x280.
		barcodeWidth *= screenScale;
		barcodeHeight *= screenScale;

		// Without extras nothing is shown, no barcode is requested, and the fields keep their
		// defaults.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			barName = b.getString("name");
			serialNumber = b.getInt("serialnumber");
			barcodeUrl = b.getString("barcodeurl");
			barType = b.getInt("bartype");
			barcode = b.getString("barcode");
			tips = b.getString("tips");
			code = b.getString("code");


			// When there is no URL the container stays hidden until the 601 reply supplies one.
			if (TextUtils.isEmpty(barcodeUrl)) {
				barcodeContainer.setVisibility(View.GONE);
				loadBarcodeImage();
			} else {
				barcodeImage.setUrl(barcodeUrl);
			}
			nameTextView.setText(barName);
			barcodeTextView.setText(barcode);
			tipsTextView.setText(tips);
		}
	}

	/**
	 * The parameter shadows the code field, which was read from the extras.
	 */
	private void sendUseRequest(String code) {
		JsonArrayTask.cancelTask(verifyTask);
		verifyTask = new JsonArrayTask(handler, this);
		verifyTask.enableProgress();
		JSONObject jo = JsonRequests.buildCouponUse(serialNumber, code);
		verifyTask.execute(new String[] { JsonHelper.toJsonArray(new JSONObject[] { jo }) });
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case R.id.common_loading:
			// The dialog is tied to verifyTask; the barcode request runs without a progress
			// dialog.
			return ProgressDialogHelper.createProgressDialog(
					getString(R.string.message_processing), verifyTask, this);
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JsonArrayTask.cancelTask(barcodeTask);
		JsonArrayTask.cancelTask(verifyTask);
	}

	private void loadBarcodeImage() {
		JsonArrayTask.cancelTask(barcodeTask);
		barcodeTask = new JsonArrayTask(handler, this);
		JSONObject jo = JsonRequests.buildBarcode(barcode, barType,
				barcodeWidth, barcodeHeight);
		barcodeTask.execute(new String[] { JsonHelper.toJsonArray(new JSONObject[] { jo }) });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes the screen and still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
