/*
 * Loads one event through an OrderTask, whose replies come back by task id, and fills the shared
 * view fields from the detail object that arrives. Task 311 caches showDetail and 321 caches
 * useDetail. Favourite toggles (302), coupon draws (322) and coupon uses (323) then work on those
 * cached objects, so they rely on an earlier load. Sharing uses a separate JsonArrayTask whose
 * reply reaches onArrayResult. onCreate takes the event from extras or a URI, then loads it or
 * sends the user to log in. Result 106 is set once the last remaining use has been consumed.
 */
package com.zalleria.func.event;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.activity.MainActivity;
import com.zalleria.entity.DrawedEvent;
import com.zalleria.entity.ShowEventDetail;
import com.zalleria.entity.TaskResult;
import com.zalleria.entity.UseEventDetail;
import com.zalleria.entity.User;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.task.TaskListener;
import com.zalleria.ui.adapter.ImageListAdapter;
import com.zalleria.ui.widget.AsyncImageView;
import com.zalleria.ui.widget.MyGallery;
import com.zalleria.ui.widget.TitleBarItemListener;
import com.zalleria.util.UserPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one event; eventType 2 loads via closeOrder, 3 via queryOrder. Replies come back through
 * onSuccess by task id.
 */
public class EventDetail extends BaseActivity implements View.OnClickListener, TaskListener, ResultListener,
		TitleBarItemListener {

	private ImageButton backButton;
	private ImageButton homeButton;
	private TextView nameText;
	private TextView timeText;
	private TextView drawCountText;
	private TextView remainText;
	private TextView extraText;
	private TextView favText;
	private TextView tipText;
	/**
	 * Sends every order request; its replies come back through onSuccess and onFailure.
	 */
	com.zalleria.task.OrderTask eventController;
	ImageListAdapter galleryAdapter;
	UseEventDetail useDetail;
	ShowEventDetail showDetail;
	int eventId;
	/**
	 * Selects the load request; only 2 and 3 start one.
	 */
	private int eventType;
	private MyGallery gallery;
	private TextView contentText;
	private LinearLayout bottomLayout;
	private TextView guideText;
	private LinearLayout barcodeLayout;
	private LinearLayout couponLayout;
	private LinearLayout detailLayout;
	private Button actionButton;
	private TextView barcodeText;
	private AsyncImageView barcodeImage;
	private LinearLayout loadingLayout;
	private LinearLayout progressLayout;
	private LinearLayout resultLayout;
	private LinearLayout favLayout;
	private LinearLayout getLayout;
	private LinearLayout shopLayout;
	private JsonArrayTask netTask;
	/**
	 * Set after a coupon use opens the use screen, so onResume reloads the event once on return.
	 */
	private boolean resumeRefresh = false;
	/**
	 * Once set, leaving by the back button or key reports result 106 to the caller.
	 */
	private boolean finishResult = false;
	/**
	 * Raw barcode from the 322 draw reply, passed on as "code" when a coupon is used.
	 */
	String barcodeCode = "";
	/**
	 * Merchant number from the 311 or 321 reply, used when asking for a share link.
	 */
	private String merchantNo;

	private void loadEventData() {
		// The overlay appears even for an unknown eventType, and then no request is sent.
		loadingLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
		switch (eventType) {
			case 2:
				eventController.closeOrder(eventId);
				break;
			case 3:
				eventController.queryOrder(eventId);
				this.barcodeImage.setVisibility(View.GONE);
				this.actionButton.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	private void updateUseButton() {
		// Type 0 uses the coupon directly, type 1 needs a store barcode scan, and type 2 has no
		// use action, so the button is hidden. Other values leave the button unchanged.
		switch (useDetail.getUse_type_id()) {
			case 0:
				actionButton.setText(R.string.use_coupon);
				actionButton.setOnClickListener(new EventDetailActionListener(
						this));
				break;
			case 1:
				actionButton.setText(R.string.scan_barcode_use_coupon);
				actionButton.setOnClickListener(new EventDetailScanClickListener(
						this));
				break;
			case 2:
				actionButton.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	private void sendEventInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		if (useDetail != null) {
			map.put("mername", useDetail.getMername());
			map.put("ename", useDetail.getEname());
			map.put("eventno", useDetail.getEid());
		}
		// When both details are set, the showDetail values overwrite the useDetail ones.
		if (showDetail != null) {
			map.put("mername", showDetail.getMername());
			map.put("ename", showDetail.getEname());
			map.put("eventno", showDetail.getEid());
		}
		map.put("type", 2);
		new com.zalleria.util.ShareDialog(this, map).showShareDialog();
	}

	@Override
	public final String getRequestUrl() {
		return null;
	}

	@Override
	public final void setContentWithTitleBar(int contentId) {
		setContentView(R.layout.acitivity_event_detail);
	}

	@Override
	public final void onFailure(TaskResult result) {
		// The result panel comes with the refresh button, which runs loadEventData again.
		switch (result.getTaskid()) {
			// Both load ids show the result panel in place of the spinner; the data itself arrives
			// through onSuccess.
			case 311:
				resultLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.INVISIBLE);
				break;
			case 321:
				resultLayout.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}
		super.onSuccess(result);
	}

	@Override
	public final void onResult(Object result) {
	}

	@Override
	public final void onArrayResult(JSONArray results) throws JSONException {
		for (int i = 0; i < results.length(); ++i) {
			JSONObject result = results.getJSONObject(i);
			switch (result.optInt("id")) {
				case 806:
					// The download URL is saved in preferences, so later share taps skip this
					// request and go straight to sendEventInfo.
					if (JsonHelper.isSuccess(result)) {
						String downloadurl = result.optString("downloadurl");
						UserPreferences.getInstance().setMobileMessageInfoUrl(downloadurl);
						sendEventInfo();
					}
					break;
				default:
					break;
			}
		}
	}

	public final void showMemberDialog(final int shopmember) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("成为商家会员，才能领取");
		String[] strings;
		// Value 1 offers only the import item, 2 offers only the apply item, and any other value
		// offers both. The listener gets shopmember so it can tell which list was shown.
		if (shopmember == 1) {
			strings = new String[] { "导入实体会员卡" };
		} else if (shopmember == 2) {
			strings = new String[] { "申请会员卡" };
		} else {
			strings = new String[] { "申请会员卡", "导入实体会员卡" };
		}
		builder.setItems(strings, new EventDetailApplyListener(this, shopmember));
		builder.setNegativeButton("取消", new EventDetailDismissListener(this));
		builder.show();
	}

	@Override
	public final void onSuccess(TaskResult result) {
		switch (result.getTaskid()) {
			case 302:
				try {
					// The favourites tab is flagged to refresh whichever way the toggle went.
					// useDetail takes priority over showDetail, which matches the choice made when
					// the request was sent.
					TabFavEvents.shouldRefresh = true;
					if (this.useDetail != null) {
						if (!this.useDetail.Isfav()) {
							MessageHelper.showToast(this, R.string.favored);
							this.favText.setText("取消收藏");
							this.useDetail.setIsfav(true);
						} else {
							MessageHelper.showToast(this, R.string.cancel_favored);
							this.favText.setText("收藏");
							this.useDetail.setIsfav(false);
						}
					} else if (this.showDetail != null) {
						if (!this.showDetail.Isfav()) {
							MessageHelper.showToast(this, R.string.favored);
							this.favText.setText("取消收藏");
							this.showDetail.setIsfav(true);
						} else {
							MessageHelper.showToast(this, R.string.cancel_favored);
							this.favText.setText("收藏");
							this.showDetail.setIsfav(false);
						}
					}
					break;
				} catch (Exception ex) {
					break;
				}
			case 311:
				try {
					ShowEventDetail detail = (ShowEventDetail) result.getTaskobj();
					showDetail = detail;
					merchantNo = String.valueOf(detail.getMerno());
					if ((!TextUtils.isEmpty(detail.getWeburl())) && (!TextUtils.isEmpty(detail.getWeburl2()))
							&& (!TextUtils.isEmpty(detail.getEpic()))) {
						galleryAdapter.setBaseUrl(detail.getWeburl());
						galleryAdapter.setImageSuffix(detail.getWeburl2());
						galleryAdapter.setImageUrls(detail.getEpic());
						galleryAdapter.notifyDataSetChanged();
						gallery.setOnItemClickListener(new EventDetailItemClickListener(this, detail));
					}
					if (detail.Isfav()) {
						favText.setText("取消收藏");
					} else {
						favText.setText("收藏");
					}
					this.nameText.setText(detail.getEname());
					this.contentText.setText(detail.getEocontent());
					this.guideText.setText(detail.getEuseguide());
					// Whole division of etime; for example 4320 shows "3" and 2000 shows "1".
					String time = new StringBuilder(String.valueOf(detail.getEtime() / 1440)).toString();
					this.timeText.setText(time);
					// The show-type reply hides the coupon and detail panels, which are only used
					// for usable events.
					this.couponLayout.setVisibility(View.GONE);
					this.detailLayout.setVisibility(View.GONE);
				} catch (Exception unused) {
				}
				// The overlay is removed even when reading the reply threw, so a bad reply leaves
				// the screen partly filled instead of stuck on the spinner.
				loadingLayout.setVisibility(View.GONE);
				break;
			case 321:
				try {
					useDetail = (UseEventDetail) result.getTaskobj();
					remainText.setVisibility(View.VISIBLE);
					remainText.setText(getResources().getString(R.string.remain_coupons, useDetail.getSurpluscoupons()));
					String time = new StringBuilder(String.valueOf(useDetail.getEtime() / 1440)).toString();
					timeText.setText(time);
					merchantNo = useDetail.getMerno();
					if ((!TextUtils.isEmpty(useDetail.getWeburl())) && (!TextUtils.isEmpty(useDetail.getWeburl2()))
							&& (!TextUtils.isEmpty(useDetail.getEpic()))) {
						galleryAdapter.setBaseUrl(useDetail.getWeburl());
						galleryAdapter.setImageSuffix(useDetail.getWeburl2());
						galleryAdapter.setImageUrls(useDetail.getEpic());
						galleryAdapter.notifyDataSetChanged();
						gallery.setOnItemClickListener(new EventDetailImageClickListener(this));
					}
					contentText.setText(useDetail.getEocontent());
					guideText.setText(useDetail.getEuseguide());
					nameText.setText(useDetail.getEname());
					drawCountText.setText(new StringBuilder().append(useDetail.getDrawcoupons()).toString());
					if (useDetail.Isfav()) {
						favText.setText("取消收藏");
					} else {
						favText.setText("收藏");
					}
					// The remaining count stays hidden until the coupon has been drawn; the branch
					// below shows it again.
					remainText.setVisibility(View.INVISIBLE);
					if (useDetail.Isdrawed()) {
						remainText.setVisibility(View.VISIBLE);
						barcodeText.setText(useDetail.getBcode());
						if (useDetail.getUse_type_id() == 0) {
							actionButton.setText("使用优惠券");
							actionButton.setOnClickListener(new EventDetailUseClickListener(
									this));
						}
						if (useDetail.getUse_type_id() == 1) {
							actionButton.setText("扫描门店条码使用优惠券");
							actionButton.setOnClickListener(new EventDetailUseScanClickListener(
									this));
						}
						if (useDetail.getUse_type_id() == 2) {
							couponLayout.setVisibility(View.GONE);
						}
					} else {
						// Before drawing, the button starts the member check, and the barcode
						// panel stays hidden.
						actionButton.setText("领取优惠券");
						barcodeLayout.setVisibility(View.GONE);
						actionButton.setOnClickListener(new EventDetailMemberClickListener(
								this));
					}
				} catch (Exception e) {
				}
				loadingLayout.setVisibility(View.GONE);
				break;
			case 322:
				try {
					DrawedEvent detail = (DrawedEvent) result.getTaskobj();
					MessageHelper.showMessage(this, "领取优惠券成功！");
					barcodeLayout.setVisibility(View.GONE);
					// useDetail must exist here; without it the catch below ends the case before
					// the barcode is shown.
					useDetail.setBcodeurl(detail.getBcodeurl());
					// The barcode panel reappears only when the draw returned a barcode image URL.
					if (!TextUtils.isEmpty(detail.getBcodeurl())) {
						this.barcodeCode = detail.getBcode();
						this.barcodeLayout.setVisibility(View.VISIBLE);
						this.barcodeImage.setUrl(detail.getBcodeurl());
						this.barcodeLayout.setOnClickListener(new EventDetailEmptyClickListener(this));
					}
					barcodeText.setText(detail.getBcode());
					updateUseButton();
					break;
				} catch (Exception ex) {
					break;
				}
			case 323:
				try {
					// The reply is the raw JSON array text, and only its first object is read.
					JSONObject jsonObject = new JSONArray(result.getTaskobj().toString()).getJSONObject(0);
					if (JsonHelper.isSuccess(jsonObject)) {
						// The local count is lowered without a reload; the full refresh happens in
						// onResume through resumeRefresh.
						useDetail.reduceCount();
						this.remainText.setText(new StringBuilder().append(useDetail.getSurpluscoupons()).toString());
						Intent intent = new Intent("zalleria_event_use");
						intent.putExtra("serialnumber", jsonObject.optInt("usecouponid"));
						intent.putExtra("name", useDetail.getEname());
						intent.putExtra("barcodeurl", useDetail.getBcodeurl());
						intent.putExtra("barcode", this.barcodeText.getText().toString());
						intent.putExtra("code", this.barcodeCode);
						intent.putExtra("bartype", this.useDetail.getBcodetype());
						intent.putExtra("tips", jsonObject.optString("memo"));
						startActivity(intent);
						resumeRefresh = true;
						// When no uses are left, the event list is flagged to refresh and this
						// screen closes with 106.
						if (this.useDetail.getRemainusecount() <= 0) {
							TabEvents.needsRefresh = true;
							finishResult = true;
							setResult(106);
							finish();
						}
					} else if (jsonObject.optInt("returncode") == -106) {
						AlertDialog.Builder build = new AlertDialog.Builder(this);
						build.setMessage(R.string.bind_merchant_hint);
						build.setPositiveButton(R.string.ok, new EventDetailConfirmListener(this));
						build.setNegativeButton(R.string.cancel, null);
						build.show();
					} else {
						MessageHelper.showMessage(this, jsonObject.optString("returnreason"));
					}
				} catch (Exception ex) {
					ex.getMessage();
				}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// A scanned store barcode reports a use for this event. A cancelled scan or missing
			// barcode sends nothing.
			case 4369:
				if (resultCode == RESULT_OK) {
					String barcode = data.getStringExtra("barcode");
					if (barcode != null) {
						eventController.updateUsage(eventId, false, barcode);
					}
				}
				break;
			case 4370:
				// Result 1 from the member flow unlocks the next step. Type 2 draws or uses the
				// coupon depending on whether it was drawn, and type 3 attaches the returned card
				// id (0 if absent).
				if (resultCode == 1) {
					int cardId = data.getIntExtra("cardid", 0);
					remainText.setVisibility(View.VISIBLE);
					if (eventType == 2) {
						if (!useDetail.Isdrawed()) {
							actionButton.setText(R.string.draw_coupon);
							actionButton.setOnClickListener(new EventDetailJoinListener(
									this));
						} else {
							updateUseButton();
						}
					} else if (eventType == 3) {
						actionButton.setVisibility(View.INVISIBLE);
						actionButton.setText(R.string.edit_intergal);
						actionButton.setOnClickListener(new EventDetailCardClickListener(this, cardId));
					}
				}
				break;
			case 4371:
				// The login screen's result decides whether to load now or give up and close.
				if (resultCode == RESULT_OK) {
					loadEventData();
				} else {
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_share:
				if (!TextUtils.isEmpty(UserPreferences.getInstance().getMobileMessageInfoUrl())) {
					sendEventInfo();
				} else {
					this.progressLayout.setVisibility(View.VISIBLE);
					JsonArrayTask.cancelTask(this.netTask);
					// merchantNo is set by the 311/321 reply; before that the link is asked for
					// no merchant (0).
					int merno = TextUtils.isEmpty(this.merchantNo) ? 0 : Integer.parseInt(this.merchantNo);
					JSONObject jsonObject = JsonRequests.buildChannelMerchant(merno);
					netTask = new JsonArrayTask(this.handler, this);
					netTask.execute(new String[] { JsonHelper.toJsonArray(new JSONObject[] { jsonObject }) });
				}
				break;
			case R.id.event_detail_fav_layout:
				// The flag sent is 1 when the event is currently a favourite and 0 when it is not;
				// the 302 reply then flips the local state.
				if (this.useDetail != null) {
					if (this.useDetail.Isfav()) {
						eventController.updateStatus(eventId, 1);
					} else {
						eventController.updateStatus(eventId, 0);
					}
				} else if (this.showDetail != null) {
					if (this.showDetail.Isfav()) {
						eventController.updateStatus(eventId, 1);
					} else {
						eventController.updateStatus(eventId, 0);
					}
				}
				break;
			case R.id.event_detail_shop_layout:
				Intent intent = new Intent("zalleria_mer_shop");
				intent.putExtra("eid", eventId);
				startActivity(intent);
				break;
			case R.id.btn_refesh:
				loadEventData();
				break;
			case R.id.event_detail_back:
				// finishResult keeps the 106 result when the user leaves by this button as well.
				if (finishResult) {
					setResult(106);
				}
				finish();
				break;
			case R.id.event_detail_home:
				// Home opens the main screen and closes this one.
				startActivity(new Intent(this, MainActivity.class));
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_event_detail);
		backButton = (ImageButton) findViewById(R.id.event_detail_back);
		homeButton = (ImageButton) findViewById(R.id.event_detail_home);
		homeButton.setImageResource(R.drawable.button_goto_facebook);
		nameText = (TextView) findViewById(R.id.event_detail_title);
		barcodeLayout = (LinearLayout) findViewById(R.id.event_detail_barcode);
		this.barcodeLayout.setVisibility(View.GONE);
		couponLayout = (LinearLayout) findViewById(R.id.event_detail_coupon_layout);
		detailLayout = (LinearLayout) findViewById(R.id.event_detail_detail_layout);
		barcodeText = (TextView) findViewById(R.id.event_detail_text_barcode);
		timeText = (TextView) findViewById(R.id.event_detail_text_date);
		extraText = (TextView) findViewById(R.id.event_detail_text_num);
		favText = (TextView) findViewById(R.id.event_detail_text_fav);
		tipText = (TextView) findViewById(R.id.event_detail_text_barcode_hint);
		drawCountText = (TextView) findViewById(R.id.event_detail_text_getcoupon);
		gallery = (MyGallery) findViewById(R.id.event_detail_gallary);
		contentText = (TextView) findViewById(R.id.event_detail_text_content);
		bottomLayout = (LinearLayout) findViewById(R.id.event_detail_get_bottom);
		guideText = (TextView) findViewById(R.id.event_detail_text_guide);
		remainText = (TextView) findViewById(R.id.event_detail_text_remain);
		actionButton = (Button) findViewById(R.id.event_detail_btn_action);
		barcodeImage = (AsyncImageView) findViewById(R.id.event_detail_image_barcode);
		loadingLayout = (LinearLayout) findViewById(R.id.layout_progress);
		progressLayout = (LinearLayout) this.loadingLayout.findViewById(R.id.progress_layout);
		resultLayout = (LinearLayout) this.loadingLayout.findViewById(R.id.result_layout);
		favLayout = (LinearLayout) findViewById(R.id.event_detail_fav_layout);
		getLayout = (LinearLayout) findViewById(R.id.event_detail_get_layout);
		shopLayout = (LinearLayout) findViewById(R.id.event_detail_shop_layout);
		favLayout.setOnClickListener(this);
		getLayout.setOnClickListener(this);
		shopLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		galleryAdapter = new ImageListAdapter(this);
		gallery.setAdapter(galleryAdapter);
		// The extras give the defaults; a URI below can replace them.
		if (getIntent().getExtras() != null) {
			eventId = getIntent().getIntExtra("eventid", 0);
			eventType = getIntent().getIntExtra("eventtype", 0);
		}
		Uri uri = getIntent().getData();
		if (uri != null) {
			// Parsing stops at a parameter that is missing or not numeric; what is left keeps the
			// value from the extras.
			try {
				eventId = Integer.parseInt(uri.getQueryParameter("eid"));
				eventType = Integer.parseInt(uri.getQueryParameter("etype"));
			} catch (NumberFormatException e) {
			}
		}
		eventController = new com.zalleria.task.OrderTask(this, this);
		loadingLayout.findViewById(R.id.btn_refesh).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		// Loading needs a logged-in user. Otherwise the login result arrives as request 4371 in
		// onActivityResult.
		if (User.isLogin()) {
			loadEventData();
		} else {
			MessageHelper.showToast(this, R.string.please_login);
			startActivityForResult(new Intent("zalleria_login"), 4371);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the same 106 rule as the back button before the default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.finishResult) {
				setResult(106);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (resumeRefresh) {
			// The flag is cleared so that only the first resume after a use reloads.
			loadEventData();
			resumeRefresh = false;
		}
	}

	@Override
	public void onTitleBarItemClick(View view) {
		switch (view.getId()) {
			// Same favourite toggle as the in-page favourite layout.
			case R.id.btn_header_titlebar_fav:
				if (this.useDetail != null) {
					if (this.useDetail.Isfav()) {
						eventController.updateStatus(eventId, 1);
					} else {
						eventController.updateStatus(eventId, 0);
					}
				} else if (this.showDetail != null) {
					if (this.showDetail.Isfav()) {
						eventController.updateStatus(eventId, 1);
					} else {
						eventController.updateStatus(eventId, 0);
					}
				}
				break;
		}
	}
}
