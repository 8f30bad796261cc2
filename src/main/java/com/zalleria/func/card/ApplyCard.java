/*
 * Loads a merchant's membership-card form from the server, shows its fields, and submits them to
 * apply for, edit or import a card. onCreate reads the intent extras and calls loadForm. Each
 * SimpleJsonTask calls back getRequestUrl, which picks request 208 (load), 209 (new card) or 211
 * (edit) from the submitting and isAdding flags. Replies arrive in onArrayResult and are handled
 * by their "id". A 209 reply that carries a card number starts a barcode request, answered by id
 * 601, before the screen closes with result code 1.
 */
package com.zalleria.func.card;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Form;
import com.zalleria.entity.FormItem;
import com.zalleria.func.event.BindPhoneNum;
import com.zalleria.func.merchant.Tab_MyMerchants;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.ui.widget.AsyncImageView;
import com.zalleria.ui.widget.TitleBarItemListener;
import com.zalleria.util.DisplayUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyCard extends BaseActivity implements View.OnClickListener, ResultListener, TitleBarItemListener {

	private LinearLayout requiredContainer;
	private LinearLayout optionalContainer;
	private AsyncImageView logoImage;
	private AsyncImageView barImage;
	private Button submitButton;
	private ScrollView contentScroll;
	private CheckBox pushCheckBox;
	private LinearLayout loadingLayout;
	private SimpleJsonTask formLoader;
	private SimpleJsonTask submitLoader;
	private JsonArrayTask applyTask;
	private LocalDatabase barCodeCache;

	private boolean submitting = false;
	private Form form;

	private int merchantNo;
	private String merchantName;
	int cardId;
	int barTypeId;
	private TextView merchantNameView;
	private float density = 1.5f;
	private int enterpriseId = 0;
	private boolean isAdding = true;
	private String userCardId = "";
	private boolean isApply = true;

	/**
	 * Builds one form row from the item's widget type: a spinner, a tappable date text view, or an
	 * EditText for any other type. The input view is stored on the item with setView, the
	 * background comes from the row's position, and the title shows the item's name.
	 */
	private View createItemView(Position position, FormItem item) {
		LayoutInflater inflater = getLayoutInflater();
		View v;

		switch (item.getWidget()) {
		case MSpinner: {
			v = inflater.inflate(R.layout.noerror_spinner_item, null);
			Spinner spinner = (Spinner) v.findViewById(R.id.spinner);
			ArrayAdapter<String> adapter;
			// For split items, only the text before the first '|' is shown, so "Male|1" displays
			// "Male"; a value with no '|' is shown as it is.
			if (item.isSplit()) {
				String[] view_value = new String[item.getValues().length];
				int i = 0;
				for (String s : item.getValues()) {
					if (s.indexOf("|") >= 0)
						view_value[i] = s.split("\\|")[0];
					else
						view_value[i] = s;
					i++;
				}
				adapter = new SplitSpinnerAdapter(this, getApplicationContext(), view_value, item);
			} else {
				adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, item.getValues());
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			}

			spinner.setAdapter(adapter);

			// The default is matched case-insensitively against the raw values, any '|' suffix
			// included, not the shown labels; values {"A","B"} with default "b" give position 1.
			String defaultVal = item.getDefaultValue();
			int spinnerPosition;
			String[] allValues = item.getValues();
			for (spinnerPosition = 0; spinnerPosition < allValues.length; spinnerPosition++) {
				if (allValues[spinnerPosition].equalsIgnoreCase(defaultVal))
					break;
			}

			// When nothing matches, the loop ends at allValues.length and the position becomes -1;
			// the selection is only applied when the default is non-empty.
			if (spinnerPosition == allValues.length) {
				spinnerPosition = -1;
			}

			if (!TextUtils.isEmpty(defaultVal))
				spinner.setSelection(spinnerPosition);
			item.setView(spinner);
			spinner.setEnabled(item.isEnable());
			break;
		}
		// Date field: tapping the text view hands it to DateClickListener, and the hint marks the
		// field as required or optional.
		case MDate: {
			v = inflater.inflate(R.layout.error_picker_item, null);
			TextView textView = (TextView) v.findViewById(R.id.et_date);
			textView.setEnabled(item.isEnable());
			if (item.isRequired()) {
				textView.setHint(R.string.hint_required);
			} else {
				textView.setHint(R.string.hint_optional);
			}
			textView.setText(item.getDefaultValue());
			textView.setOnClickListener(new DateClickListener(this, textView));
			item.setView(textView);
			break;
		}
		default:
			v = inflater.inflate(R.layout.error_input_item, null);
			EditText edittext = (EditText) v.findViewById(R.id.edittext);
			edittext.setEnabled(item.isEnable());
			if (item.isRequired()) {
				edittext.setHint(R.string.hint_required);
			} else {
				edittext.setHint(R.string.hint_optional);
			}
			edittext.setText(item.getDefaultValue());
			item.setView(edittext);
			break;
		}

		// The row's background depends on its place in its group, as computed by positionOf.
		switch (position) {
		case item_above:
			v.setBackgroundResource(R.drawable.form_item_above);
			break;
		case item_mid:
			v.setBackgroundResource(R.drawable.form_item_mid);
			break;
		case item_below:
			v.setBackgroundResource(R.drawable.form_item_below);
			break;
		default:
			v.setBackgroundResource(R.drawable.form_item_bg);
			break;
		}

		TextView textView = (TextView) v.findViewById(R.id.title);
		textView.setText(item.getName());
		return v;
	}
	 
	/**
	 * Maps a row index to its place in a group whose last index is maxIndex. A single row
	 * (maxIndex 0) is item_full; with three rows (maxIndex 2), index 0 is above, 1 is mid and 2 is
	 * below.
	 */
	private static Position positionOf(int index, int maxIndex) {
		if (index == 0) {
			return maxIndex == 0 ? Position.item_full : Position.item_above; 
		} else if (index == maxIndex) {
			return Position.item_below;
		} else {
			return Position.item_mid; 
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		barCodeCache = LocalDatabase.getInstance();
		setContentWithTitleBar(R.layout.applycard);
		// "isAdd" makes a submit send 209 (new) or 211 (edit), and "isapply" picks the title and
		// is sent to the server. userCardId is the int extra as a string, so a missing key gives
		// "0".
		isAdding = getIntent().getBooleanExtra("isAdd", true);
		userCardId = getIntent().getExtras().getInt("userCardId") + "";
		isApply = getIntent().getBooleanExtra("isapply", true);
		getTitleBar().resetTitleBar();
		pushCheckBox = (CheckBox)findViewById(R.id.push_checkbox);
		if(isApply) {
			if (isAdding) {
				getTitleBar().setTitle(getString(R.string.apply_card));
				// The push box starts checked only for a new application; a successful 208 reply
				// later overwrites it with "ispushmess".
				pushCheckBox.setChecked(true);
			} else {
				getTitleBar().setTitle("编辑会员卡");
			}
		} else {
			getTitleBar().setTitle("导入旧会员卡");
		}
		getTitleBar().showDefaultItems();
		getTitleBar().setItemListener(this);
		loadingLayout = (LinearLayout)findViewById(R.id.loading);
		
		requiredContainer = (LinearLayout)findViewById(R.id.required_items);
		optionalContainer = (LinearLayout)findViewById(R.id.optional_items);
		logoImage = (AsyncImageView)findViewById(R.id.thumb);
		barImage = (AsyncImageView)findViewById(R.id.barcode);
		merchantNameView = (TextView)findViewById(R.id.merchant_name);
		
		density = DisplayUtil.getDensity(getApplicationContext());
		
		submitButton = (Button)findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);
		contentScroll = (ScrollView)findViewById(R.id.content_scroll);
		// The content and title bar stay hidden until a successful 208 reply shows them.
		contentScroll.setVisibility(View.INVISIBLE);
		getTitleBar().setVisibility(View.INVISIBLE);

		Bundle bundle = getIntent().getExtras();
		// The form is only loaded when extras exist; merno and eid default to 0.
		if (bundle != null) {
			merchantNo = bundle.getInt("merno", 0);
			enterpriseId = bundle.getInt("eid", 0);
			merchantName = bundle.getString("mername");
			if (!TextUtils.isEmpty(merchantName)) {
				try {
					merchantNameView.setText(merchantName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			loadForm();
		}
	}
	
	/**
	 * Asks for a barcode image for the card, with the fixed arguments 400 and 60; the reply comes
	 * back as id 601.
	 */
	private void requestBarCode(String cardNo, int typeId) {
		applyTask = new JsonArrayTask(handler, this);
		applyTask.enableProgress();
		applyTask.execute(JsonHelper.toJsonArray(new JSONObject[]{JsonRequests.buildBarcode(cardNo, typeId, 400, 60)}));
	}
	
	/**
	 * 加载表单
	 * 
	 */
	private void loadForm() {
		// Clearing submitting makes getRequestUrl build the 208 load request; the loading layout
		// stays visible until onArrayResult hides it.
		submitting = false;
		loadingLayout.setVisibility(View.VISIBLE);
		formLoader = new SimpleJsonTask(handler, this);
		formLoader.execute();
	}
	

	private void submitForm() {
		// Setting submitting makes getRequestUrl build 209 or 211. The R.id.common_loading dialog
		// in onCreateDialog is tied to submitLoader.
		submitting = true;
		submitLoader = new SimpleJsonTask(handler, this);
		submitLoader.enableProgress();
		submitLoader.execute();
	}
	
	
	@Override
	public final String getRequestUrl() throws JSONException {
		// Each branch wraps a single request in a JSON array. A submit needs form set by a
		// successful 208 reply; "col" and "value" are built from its getCols and getValues.
		if (submitting) {
			if(isAdding) {
				JSONObject request = new JSONObject();
				request.put("id", 209);
				request.put("merno", merchantNo);
				request.put("ispushmess", pushCheckBox.isChecked());
				request.put("isapply", isApply);
				request.put("eid", enterpriseId);
				request.put("col", new JSONArray(form.getCols()));
				request.put("value", new JSONArray(form.getValues()));
				return JsonHelper.toJsonArray(new JSONObject[]{request});
			} else {
				JSONObject request = new JSONObject();
				request.put("id", 211);
				request.put("merno", merchantNo);
				request.put("ispushmess", pushCheckBox.isChecked());
				request.put("usercardid", userCardId);
				request.put("col", new JSONArray(form.getCols()));
				request.put("value", new JSONArray(form.getValues()));
				return JsonHelper.toJsonArray(new JSONObject[]{request});
			}
		} else {
			JSONObject request = new JSONObject();
			request.put("id", 208);
			request.put("merno", merchantNo);
			request.put("isapply", isApply);
			return JsonHelper.toJsonArray(new JSONObject[]{request});
		}
	}
	
	@Override
	public final void onResult(Object result) {
	}
	
	@Override
	public final void onArrayResult(JSONArray results) throws JSONException {
		// Each reply object is handled by its "id", and the loading layout is hidden once all of
		// them are processed.
		for (int i = 0; i < results.length(); i++) {
			JSONObject result = results.getJSONObject(i);
			switch (result.optInt("id")) {
			case 208:
				if (JsonHelper.isSuccess(result)) {
					contentScroll.setVisibility(View.VISIBLE);
					getTitleBar().setVisibility(View.VISIBLE);
					// The form is replaced and both containers are cleared, so a reload after
					// phone binding does not add the rows twice.
					form = Form.getAPForm(result);
					
					logoImage.loadImage(result.getString("logourl"));
					
					Form form = this.form;
					
					requiredContainer.removeAllViews();
					optionalContainer.removeAllViews();
					
					ArrayList<FormItem> requireds = form.getRequiredItems();
					ArrayList<FormItem> optionals = form.getOptionalItems();
					
					if(requireds != null && requireds.size() > 0) {
						for (int x = 0; x < requireds.size(); x++) {
							// positionOf gets the group's last index, so a group of one row gets
							// the full background.
							Position position = positionOf(x, requireds.size() - 1);
							// Row height is 48dp in pixels, so density 2.0 gives 96px; the same
							// applies to optional rows.
							requiredContainer.addView(createItemView(position, requireds.get(x)), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(48f * density)));
						}
					}
					
					if(optionals != null && optionals.size() > 0) {
						for (int x = 0; x < optionals.size(); x++) {
							Position position = positionOf(x, optionals.size() - 1);
							optionalContainer.addView(createItemView(position, optionals.get(x)), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)(48f * density)));
						}
					}
					
					pushCheckBox.setChecked(result.getBoolean("ispushmess"));
				} else {
					MessageHelper.show(getApplicationContext(), result.optString("returnreason"));
					// Return code -151 opens BindPhoneNum with request code 208, and
					// onActivityResult handles its result.
					if(result.optInt("returncode") == -151) {
						startActivityForResult(new Intent(this, BindPhoneNum.class), 208);
					}
				}
				break;
			case 209:
				if (JsonHelper.isSuccess(result)) {
					cardId = result.optInt("cardid");
					barTypeId = result.optInt("bartypeid");
					// An empty card number closes the screen at once with result 1 and sets the
					// refresh flags; return code 2009 shows the server's reason instead of the
					// generic success text. Otherwise a barcode is requested, and closing waits
					// for the 601 reply.
					cardNo = result.optString("cardno");
					if(TextUtils.isEmpty(cardNo)){
						if (result.optInt("returncode")==2009) {
							MessageHelper.show(getApplicationContext(), result.optString("returnreason"));
						} else {
							MessageHelper.show(getApplicationContext(), getString(R.string.submit_success));
						}
						Intent intent = new Intent();
						intent.putExtra("cardid", cardId);
						setResult(1, intent);
						Tab_MyMerchants.needReload = true;
						MainCard.needRefresh = true;
						finish();
					}else{
						requestBarCode(cardNo, barTypeId);//获取条形码
					}
				} else {
					MessageHelper.show(getApplicationContext(), result.optString("returnreason"));
				}
				break;
			case 211:
				if (JsonHelper.isSuccess(result)) {
					// A successful edit only shows a toast; the screen stays open.
					Toast.makeText(this, "修改会员卡信息成功！", Toast.LENGTH_LONG).show();
				} else {
					MessageHelper.show(getApplicationContext(), result.optString("returnreason"));
				}
				break;
			case 601:
				if (JsonHelper.isSuccess(result)) {
					String barCodeUrl = result.optString("barurl");
					// The barcode URL is cached under the cardId saved from the 209 reply that
					// came first.
					barCodeCache.addBarcode(cardId, barCodeUrl);
					barImage.loadImage(barCodeUrl);
				}
				// The card exists once 209 succeeded, so a failed barcode reply closes the screen too.
				MessageHelper.show(getApplicationContext(), getString(R.string.submit_success));
				// Same closing as the empty-card-number path: result code 1 with "cardid", plus
				// flags that tell Tab_MyMerchants and MainCard to refresh.
				Intent intent = new Intent();
				intent.putExtra("cardid", cardId);
				setResult(1, intent);
				Tab_MyMerchants.needReload = true;
				MainCard.needRefresh = true;
				finish();//添加会员卡并获取条形码后自动关闭窗口
			}
		}
		loadingLayout.setVisibility(View.GONE);
	}
	   // 处理 Activity 返回，重新加载表单
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// Result code 1 from the phone-binding screen reloads the form; any other code,
				// such as the cancelled result from pressing back, closes this screen.
				if (resultCode == 1) {
					loadForm();
				} else {
					finish();
				}
			}
	
	String cardNo = "";

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case R.id.common_loading: // 提交进度对话框
			// The dialog is tied to submitLoader, the task started by submitForm.
			dialog = ProgressDialogHelper.createProgressDialog(getString(R.string.submiting), submitLoader, this);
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
		// Cancels any load or submit task that is still running when the activity is destroyed.
		SimpleJsonTask.cancelTask(formLoader);
		SimpleJsonTask.cancelTask(submitLoader);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			submitForm();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTitleBarItemClick(View item) {
		switch (item.getId()) {
		case R.id.menu_btn:
			// The title bar's menu button submits the form, like the submit button.
			submitForm();
			break;
		case R.id.catergory:
			finish();
		default:
			break;
		}
	}
}
