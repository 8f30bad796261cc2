/*
 * Runs the merchant console screen: it reads the stored merchant number, asks the server for the
 * merchant's name and shops, and fills a shop spinner whose positions match the shops list.
 * Tapping scan starts a barcode scanner under request code 19. The returned code is sent as a
 * query for the selected shop. A successful reply is logged to the local database, refreshes the
 * history list and opens a dialog for an invoice number. All three requests follow one pattern:
 * cancel the previous task, start a new JsonArrayTask, and receive the replies in onArrayResult,
 * keyed by their id field.
 */
package com.zalleria.labs.merchant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.activity.ImagePicker;
import com.zalleria.entity.BarcodeScanResult;
import com.zalleria.entity.Shop;
import com.zalleria.entity.TaskResult;
import com.zalleria.entity.User;
import com.zalleria.helper.AppPreferences;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.ProgressDialogHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.ui.adapter.ScanResultAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerConsoleActivity extends BaseActivity implements View.OnClickListener, ResultListener {
	private Spinner shopSpinner;
	/**
	 * Holds shop names in the same order as shops, so one spinner position indexes both lists.
	 */
	private ArrayAdapter<String> shopNameAdapter;
	/**
	 * Backing list handed to barcodeResultAdapter; refreshRecords changes it in place so the
	 * adapter sees the new rows.
	 */
	private ArrayList<BarcodeScanResult> barcodeScanResults;
	private ScanResultAdapter barcodeResultAdapter;
	/**
	 * Null until the merchant-detail reply arrives; every lookup by spinner position depends on
	 * it.
	 */
	private ArrayList<Shop> shops;
	private String merchantNo;
	private String merchantName;
	private JsonArrayTask shopQueryTask;
	private JsonArrayTask barcodeQueryTask;
	JsonArrayTask invoiceSubmitTask;

	/**
	 * 提交小票号码
	 * 
	 * @param useRecordId
	 * @param invoiceNumber
	 */
	void submitInvoice(int useRecordId, String invoiceNumber) {
		// The earlier submit is cancelled before the field is replaced, because onCreateDialog
		// binds its loading dialog to whatever task this field holds.
		JsonArrayTask.cancelTask(invoiceSubmitTask);
		this.invoiceSubmitTask = new JsonArrayTask(handler, this);
		invoiceSubmitTask.enableProgress();
		// The same id is a case in onCreateDialog, which builds the loading dialog for
		// invoiceSubmitTask.
		invoiceSubmitTask.setLoadingResId(R.id.redeem_dialog);
		JSONObject jsonObject = JsonRequests.buildInvoiceUseCoupon(useRecordId, invoiceNumber);
		// The single request is wrapped in an array; its reply comes back to onArrayResult with id
		// 324.
		invoiceSubmitTask.execute(JsonHelper.toJsonArray(jsonObject));
	}

	/**
	 * 发出编码扫描
	 * 
	 * @param barcode
	 * @param shopId
	 */
	private void queryRecordByBarcode(String barcode, int shopId) {
		JsonArrayTask.cancelTask(barcodeQueryTask);
		this.barcodeQueryTask = new JsonArrayTask(handler, this);
		JSONObject jsonObject = JsonRequests.buildShopBarcode(shopId, barcode);
		barcodeQueryTask.enableProgress();
		// This id is matched in onCreateDialog to a loading dialog for barcodeQueryTask; the reply
		// comes back with id 913.
		barcodeQueryTask.setLoadingResId(R.id.barcode_check_dialog);
		barcodeQueryTask.execute(JsonHelper.toJsonArray(jsonObject));
	}

	/**
	 * 发出载入商店信息
	 */
	private void loadShops() {
		JsonArrayTask.cancelTask(shopQueryTask);
		this.shopQueryTask = new JsonArrayTask(handler, this);
		JSONObject jsonObject = JsonRequests.buildMerchantDetail(merchantNo);
		shopQueryTask.enableProgress();
		// The reply comes back to onArrayResult with id 910; unlike the other two requests, no
		// loading id is set here.
		shopQueryTask.execute(JsonHelper.toJsonArray(jsonObject));

	}

	@Override
	public final String getRequestUrl() {
		return null;
	}

	public final void onError(TaskResult taskResult) {
		// The object carried by an error result is treated as an Exception, and its text is shown
		// to the user.
		Exception ex = (Exception) taskResult.getTaskobj();
		MessageHelper.showError(this, ex.toString());
	}

	@Override
	public final void onResult(Object data) {
	}

	@Override
	public final void onArrayResult(JSONArray jsonArray) throws JSONException {
		// Each element is a separate reply. optInt yields 0 when id is absent, so such entries
		// match no case and are skipped.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject resultJson = jsonArray.getJSONObject(i);
			switch (resultJson.optInt("id")) {
				case 324:// 提交小票号码的结果
					if (JsonHelper.isSuccess(resultJson)) {
						MessageHelper.showError(this, R.string.scan_submit_successful);
					} else {
						MessageHelper.showError(this, resultJson.optString("returnreason"));
					}
					break;
				case 910:// 查询商家信息，包括名称和所有商店
					// The shops list is replaced as a whole, while the spinner names below are
					// appended.
					shops = Shop.getShops(resultJson.optJSONArray("rec"));
					merchantName = resultJson.optString("mername");
					if (!TextUtils.isEmpty(merchantName)) {
						getTitleBar().setTitle(merchantName);
					}

					// Names are appended, not replaced, which is why the refresh menu item clears
					// shopNameAdapter before calling loadShops; otherwise the names would appear
					// twice.
					for (int j = 0; j < shops.size(); j++) {
						shopNameAdapter.add(shops.get(j).getName());
					}
					shopSpinner.setAdapter(shopNameAdapter);
					shopNameAdapter.notifyDataSetChanged();

					break;
				case 913:// 返回扫描结果
					if (JsonHelper.isSuccess(resultJson)) {
						// 添加商家扫描日志到本地数据库
						BarcodeScanResult barcodeScanResult = BarcodeScanResult.parseBarcodeScanResult(resultJson);
						// The log is stored under the selected shop's id as text, the same key
						// refreshRecords reads back.
						LocalDatabase.getInstance().addMerScanLog(barcodeScanResult, String.valueOf(shops.get(shopSpinner.getSelectedItemPosition()).getId()));

						// 弹出输入小票号码的对话框
						AlertDialog.Builder alert = new AlertDialog.Builder(this);
						alert.setTitle("提交小票号码");
						// 生成输入对话框
						final EditText input = new EditText(this);
						alert.setView(input);
						alert.setNegativeButton(R.string.scan_detail_cancel, new CancelInvoiceDialogListener(this));
						// The scan result is passed along so the submit listener can send its
						// use-record id together with the typed invoice number.
						alert.setPositiveButton(R.string.scan_detail_submit, new SubmitInvoiceDialogListener(this, input, barcodeScanResult));
						alert.show();

						// Runs right after the log insert, so the new scan appears in the list
						// while the dialog is still open.
						refreshRecords();
					} else {
						MessageHelper.showError(this, resultJson.optString("returnreason"));
					}
					break;
			}
		}

	}

	/**
	 * 刷新当前商家记录
	 */
	public final void refreshRecords() {
		try {
			// Any exception is swallowed. For example, before the merchant-detail reply arrives
			// shops is null, so the lookup throws and the call ends without notifying the adapter.
			barcodeScanResults.clear();
			barcodeScanResults.addAll(LocalDatabase.getInstance().getMerScanLogs(String.valueOf(shops.get(shopSpinner.getSelectedItemPosition()).getId())));
			barcodeResultAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 19:// 扫描完条码后
				// Request code 19 matches the one onClick passes to startBarcodeScan; an empty
				// barcode, or no shop selected yet, sends no query.
				if (resultCode == RESULT_OK) {
					String barcodeNumber = data.getStringExtra("barcode");
					if (!TextUtils.isEmpty(barcodeNumber) && shopSpinner.getSelectedItemPosition() >= 0) {
						queryRecordByBarcode(barcodeNumber, shops.get(shopSpinner.getSelectedItemPosition()).getId());
					}
				}
				break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_scan_begin:
				// The scanner's result returns through onActivityResult under the same request
				// code 19.
				MessageHelper.startBarcodeScan(this, 19);
				break;
			default:
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitleBar(R.layout.mer_history);
		getTitleBar().setTitle("商家名称");
		// 从缓存中获取商家编号
		merchantNo = AppPreferences.getInstance().getMerNo();

		// The views, listeners and lists below are set up only when a merchant number is stored;
		// otherwise these fields stay null.
		if (!TextUtils.isEmpty(merchantNo)) {
			// 查询商家下商店
			loadShops();

			shopSpinner = (Spinner) findViewById(R.id.spinner_shop);
			shopNameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			shopNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			findViewById(R.id.btn_scan_begin).setOnClickListener(this);
			// Each new selection reloads the history list for the chosen shop.
			shopSpinner.setOnItemSelectedListener(new ShopSpinnerListener(this));

			ListView historyList = (ListView) findViewById(R.id.list_scan_history);
			barcodeScanResults = new ArrayList<BarcodeScanResult>();
			// The adapter keeps the same list object that refreshRecords clears and refills.
			barcodeResultAdapter = new ScanResultAdapter(barcodeScanResults);
			historyList.setAdapter(barcodeResultAdapter);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			// Each case pairs a loading dialog with the task that sets or uses that id.
			case R.id.common_loading:
				dialog = ProgressDialogHelper.createProgressDialog(getString(R.string.hint_loading), shopQueryTask, this);
				break;
			case R.id.barcode_check_dialog:
				dialog = ProgressDialogHelper.createProgressDialog(getString(R.string.hint_loading), barcodeQueryTask, this);
				break;
			case R.id.redeem_dialog:
				dialog = ProgressDialogHelper.createProgressDialog(getString(R.string.hint_loading), invoiceSubmitTask, this);
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 20, 17 and 18 are the cases handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 20, Menu.NONE, "刷新");
		menu.add(Menu.NONE, 17, Menu.NONE, "注销");
		menu.add(Menu.NONE, 18, Menu.NONE, "历史记录");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each of the three tasks is cancelled when the screen is destroyed.
		JsonArrayTask.cancelTask(shopQueryTask);
		JsonArrayTask.cancelTask(barcodeQueryTask);
		JsonArrayTask.cancelTask(invoiceSubmitTask);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 17:
				// On a successful logout a toast is shown and ImagePicker is started; on failure
				// only an error is shown.
				if (User.logout()) {
					MessageHelper.showToast(this, R.string.user_logout_succ);
					ImagePicker.start(this);
				} else {
					MessageHelper.showError(this, R.string.user_logout_fail);
				}
				break;
			case 20:
				// Without a stored merchant number there is nothing to refresh.
				if (TextUtils.isEmpty(merchantNo))
					break;
				shopNameAdapter.clear();
				loadShops();
				// loadShops replies later, so this refresh still reads the shops list already
				// held.
				refreshRecords();
				break;
			case 18:
				// The history needs a selected shop, so it opens only once the shops are listed.
				if (TextUtils.isEmpty(merchantNo) || shopSpinner.getSelectedItemPosition() < 0)
					break;
				Intent intent = new Intent(this, ScanHistoryActivity.class);
				// Passes the selected shop's id under "shopid", which ScanHistoryActivity reads in
				// onCreate.
				intent.putExtra("shopid", shops.get(shopSpinner.getSelectedItemPosition()).getId());
				startActivity(intent);
				break;
		}
		// Returns false for every item, including the handled ones.
		return false;
	}
}
