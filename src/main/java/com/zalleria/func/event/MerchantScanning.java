/*
 * Merchant-side screen for checking and redeeming customer coupons at a shop. On create it reads
 * the merchant number from preferences and, behind a progress dialog, requests the merchant name
 * (reply id 105) and the merchant's shops (910). The first shop becomes current and its coupon
 * records load (914). A scanned barcode is checked against the current shop (913); on success the
 * scan is logged locally, and a dialog asks for the receipt number to submit a redeem request
 * (324). Every request has its own JsonArrayTask field, cancelled before reuse and in onDestroy,
 * and all replies meet in onArrayResult.
 */
package com.zalleria.func.event;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.activity.MainActivity;
import com.zalleria.entity.BarcodeScanResult;
import com.zalleria.helper.AppPreferences;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家扫描页面
 */
public class MerchantScanning extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ResultListener{


	/**
	 * Merchant number from AppPreferences. It keys both the name lookup and the shop list request.
	 */
	private String merchantId;
	private TextView merchantNameView;
	private String merchantName = null;
	TextView shopNameView;
	/**
	 * Current shop id, 0 until the 910 reply sets it to the first shop. Barcode checks, coupon
	 * records, local scan logs and history all use it.
	 */
	long shopId = 0;
	private ListView listView;
	private EventItemAdapter couponAdapter;
	/**
	 * Backs couponAdapter and is replaced by each successful 914 reply, so onItemClick positions
	 * index the latest list.
	 */
	private ArrayList<EventItem> coupons = new ArrayList<EventItem>();
	private ProgressDialog progressDialog = null;
	private JsonArrayTask merchantInfoTask;// 扫描之前查商户信息
	private JsonArrayTask shopsTask;// 查看自己商户下面的门店
	private JsonArrayTask shopDetailTask;// 查看门店详情
	JsonArrayTask redeemTask;// 兑券接口
	private JsonArrayTask checkTask;// 扫描后

	ArrayList<ShopItem> shops = new ArrayList<ShopItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_scanning);

		merchantNameView = (TextView) findViewById(R.id.merchantname);
		shopNameView = (TextView) findViewById(R.id.shopname);
		listView = (ListView) findViewById(R.id.listview);

		findViewById(R.id.change).setOnClickListener(this);
		findViewById(R.id.borunbind).setOnClickListener(this);
		listView.setOnItemClickListener(this);
		findViewById(R.id.history).setOnClickListener(this);
		findViewById(R.id.borscan).setOnClickListener(this);

		merchantId = AppPreferences.getInstance().getMerNo();

		couponAdapter = new EventItemAdapter(coupons);
		listView.setAdapter(couponAdapter);

		JsonArrayTask.cancelTask(merchantInfoTask);
		progressDialog = new ProgressDialog(MerchantScanning.this);
		progressDialog.setMessage("正在下载数据");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		// Dismissed only in the 105 branch, on success or failure alike. The shop list request
		// starts right after without waiting for it.
		progressDialog.show();

		merchantInfoTask = new JsonArrayTask(handler, MerchantScanning.this);
		JSONObject requestor = JsonRequests.buildMerchantSearchByNo(merchantId);
		merchantInfoTask.execute(JsonHelper.toJsonArray(requestor).toString());
		loadShops();
	}

	/**
	 * 提交小票号码兑券
	 */
	final void redeemCoupon(int couponId, String receiptNo) {
		JsonArrayTask.cancelTask(redeemTask);
		redeemTask = new JsonArrayTask(handler, this);
		redeemTask.enableProgress();
		// This id is also a case in onCreateDialog, which builds the progress dialog bound to
		// redeemTask, so the two values must stay equal.
		redeemTask.setLoadingResId(R.id.redeem_dialog);
		JSONObject json = JsonRequests.buildRedeemCoupon(couponId, receiptNo);
		redeemTask.execute(JsonHelper.toJsonArray(json).toString());
	}

	/**
	 * 校验扫描到的条码
	 * 
	 * @param code
	 */
	private void checkCoupon(String code, long shopId) {
		JsonArrayTask.cancelTask(checkTask);
		checkTask = new JsonArrayTask(handler, this);
		// The shop id goes first, then the scanned code, and the reply comes back as id 913.
		JSONObject json = JsonRequests.buildShopBarcode(shopId, code);
		checkTask.enableProgress();
		checkTask.setLoadingResId(R.id.barcode_check_dialog);
		checkTask.execute(JsonHelper.toJsonArray(json).toString());

	}

	/**
	 * 根据商户merNo查询商户主页信息
	 */
	private void loadShops() {
		JsonArrayTask.cancelTask(shopsTask);
		shopsTask = new JsonArrayTask(handler, this);
		JSONObject requestor = JsonRequests.buildMerchantDetailByNo(merchantId);
		shopsTask.execute(JsonHelper.toJsonArray(requestor).toString());
	}

	/**
	 * 根据门店id查询门店记录
	 */
	final void loadShopDetail() {
		JsonArrayTask.cancelTask(shopDetailTask);
		shopDetailTask = new JsonArrayTask(handler, this);
		// The reply arrives as id 914 and replaces the coupon list shown under the current shop.
		JSONObject requestor = JsonRequests.buildShopTypeByDate(shopId,
				1, null, null, 0, 0);
		shopDetailTask.execute(JsonHelper.toJsonArray(requestor).toString());
	}

	@Override
	public final String getRequestUrl() {
		return null;
	}

	@Override
	public final void onResult(Object obj) {

	}

	@Override
	public final void onArrayResult(JSONArray result) throws JSONException {

		// One reply array may carry several results. Each is routed by its "id", and unknown ids
		// are skipped.
		for (int i = 0; i < result.length(); i++) {
			JSONObject obj = result.getJSONObject(i);
			int id = obj.optInt("id");
			switch (id) {
			case 324:
				if (JsonHelper.isSuccess(obj)) {
					MessageHelper.showToast(MerchantScanning.this,
							R.string.redeemsuccess);
				} else
					MessageHelper.showToast(MerchantScanning.this,
							obj.optString("returnreason"));

				break;
			case 913:
				if (JsonHelper.isSuccess(obj)) {
					BarcodeScanResult scanResult = BarcodeScanResult
							.parseBarcodeScanResult(obj);
					// The scan is stored with the current shop id as a string before the receipt
					// dialog appears, so it is logged even if the user cancels.
					LocalDatabase.getInstance().addMerScanLog(scanResult,
							String.valueOf(shopId));
					AlertDialog.Builder redeemQRCode = new AlertDialog.Builder(
							MerchantScanning.this);
					redeemQRCode.setTitle("提交小票号码");
					final EditText input = new EditText(MerchantScanning.this);
					redeemQRCode.setView(input);
					redeemQRCode.setNegativeButton(R.string.dialog_cancel,
							 new MerchantScanDismissListener(this));
					redeemQRCode.setPositiveButton(R.string.dialog_ok, new MerchantScanConfirmListener(this, input, scanResult));
					redeemQRCode.show();
					// The coupon list is emptied and reloaded at once, without waiting for the
					// dialog's answer.
					coupons.clear();
					couponAdapter.notifyDataSetChanged();
					loadShopDetail();

				} else
					MessageHelper.showToast(MerchantScanning.this,
							obj.optString("returnreason"));
				break;

			case 914:

				if (JsonHelper.isSuccess(obj)) {

					// parseList may return null. In that case the list view is hidden (8 is
					// View.GONE) and the adapter keeps the items it already had.
					coupons = EventItem.parseList(obj);
					if (coupons != null) {
						couponAdapter.setItems(coupons);
						couponAdapter.notifyDataSetChanged();
					} else {
						listView.setVisibility(View.GONE);
					}

				} else
					MessageHelper.showAlert(MerchantScanning.this,
							obj.optString("returnreason"));
				break;
			case 105:
				if (JsonHelper.isSuccess(obj)) {
					progressDialog.dismiss();
					// getString, unlike optString, throws JSONException when "mername" is missing,
					// which ends the whole onArrayResult loop.
					merchantName = obj.getString("mername");
					merchantNameView.setText(merchantName);
				} else {
					progressDialog.dismiss();
					MessageHelper.showAlert(MerchantScanning.this, obj.optString("returnreason"));
				}
				
				break;

			case 910:

				if (JsonHelper.isSuccess(obj)) {
					// The first listed shop becomes the current one, and its coupon records are
					// requested straight away.
					shops = ShopItem.parseList(obj);
					shopNameView.setText(shops.get(0).getShopName());
					shopId = shops.get(0).getShopId();
					loadShopDetail();
				} else
					MessageHelper.showAlert(MerchantScanning.this,
							obj.optString("returnreason"));

				break;

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 19 is the request code passed to startBarcodeScan in onClick. The scanner returns the
		// code in the "barcode" extra, and empty codes are ignored.
		case 19:
			if (resultCode == RESULT_OK) {
				String qrcode = data.getStringExtra("barcode");
				if (!TextUtils.isEmpty(qrcode)) {
					checkCoupon(qrcode, shopId);
				}
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.borscan:
			MessageHelper.startBarcodeScan(this, 19);
			break;
		case R.id.change:
			// With fewer than two shops there is nothing to switch to, so a toast replaces the
			// chooser.
			if (shops.size() < 2) {
				Toast toast = Toast.makeText(MerchantScanning.this, "目前只有一个门店", 500);
				toast.show();
				break;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MerchantScanning.this);
			builder.setTitle("门店列表");
			// Names are listed in the order of shops, so an index chosen in the dialog matches an
			// index in shops.
			String[] shopName = new String[shops.size()];
			for (int j = 0; j < shops.size(); j++) {
				shopName[j] = shops.get(j).getShopName();
			}
			builder.setItems(shopName, new MerchantScanChoiceListener(this));

			builder.show();
			break;
		case R.id.borunbind:
			AlertDialog.Builder borUnBind = new AlertDialog.Builder(
					MerchantScanning.this);
			borUnBind.setTitle("注销");
			borUnBind.setMessage("您确定要注销吗？");
			borUnBind.setNegativeButton("取消",
					new MerchantScanCancelListener(this));
			borUnBind.setPositiveButton("确定",
					new MerchantScanUnbindListener(this));
			borUnBind.show();
			break;
		case R.id.history:

			Intent intent = new Intent(MerchantScanning.this,
					HistoryRecord.class);
			// shopId is sent as a long extra, so the history screen must read it as a long.
			intent.putExtra("shopid", shopId);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch (id) {

		// 兑券进度框
		case R.id.redeem_dialog:
			result = ProgressDialogHelper.createProgressDialog(
					getString(R.string.checking), redeemTask,
					MerchantScanning.this);
			break;
		// 条码校验进度框
		case R.id.barcode_check_dialog:

			result = ProgressDialogHelper.createProgressDialog(
					getString(R.string.checking), checkTask, this);
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JsonArrayTask.cancelTask(merchantInfoTask);
		JsonArrayTask.cancelTask(shopsTask);
		JsonArrayTask.cancelTask(shopDetailTask);
		JsonArrayTask.cancelTask(checkTask);
		JsonArrayTask.cancelTask(redeemTask);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MerchantScanning.this,
				HistoryDetail.class);
		// position indexes coupons, the list the adapter was last given by a 914 reply.
		intent.putExtra("usecouponid", coupons.get(position).getCouponId());
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back also closes MainActivity when a live instance exists, then this screen. Every key
		// press is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (MainActivity.instance != null) {
				MainActivity.instance.finish();
			}
			finish();
		}
		return true;
	}

}
