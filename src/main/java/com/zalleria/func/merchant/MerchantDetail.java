/*
 * Fetches a merchant's details and events, lets the user follow or unfollow it, and routes taps on
 * the address, website and shops to dialogs or other screens. The two fetches are started in
 * load() at creation and again after a successful login, and onSuccess dispatches each reply by
 * its task id. Follow state lives in merchant, which stays null until the 105 reply arrives, and a
 * 108 reply flips that local flag instead of reloading. The event list and its adapter share
 * eventList, so removing a row after an event screen answers 106 shows up at once.
 */
package com.zalleria.func.merchant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Events;
import com.zalleria.entity.MerEvents;
import com.zalleria.entity.Merchants;
import com.zalleria.entity.TaskResult;
import com.zalleria.entity.User;
import com.zalleria.helper.MessageHelper;
import com.zalleria.task.MerchantApi;
import com.zalleria.task.ResultListener;
import com.zalleria.task.SearchTask;
import com.zalleria.ui.adapter.EventsListAdapter;
import com.zalleria.ui.widget.TitleBarItemListener;

import java.util.List;

/**
 * 商家详情：商家信息(105)、商家的活动(106)、关注与取消关注(108)、复制地址、打开网址和商家门店。
 * Each request runs through MerchantApi in a SearchTask; parsed replies arrive in onSuccess,
 * server errors and network failures in onFailure.
 */
public class MerchantDetail extends BaseActivity implements ResultListener, View.OnClickListener,
		TitleBarItemListener {

	TextView addressText;
	TextView websiteText;
	List<Events> eventList;
	/**
	 * Row removed when an event screen answers 106; this class only reads it, and it starts at 0.
	 */
	int selectedIndex = 0;
	/**
	 * Started for result under request code 2, which onActivityResult answers by reloading.
	 */
	Intent loginIntent = new Intent("zalleria_login");

	/**
	 * Taken from the "merno" extra; 0 when the extra is absent.
	 */
	private int merNo;
	/**
	 * Null until the 105 reply, which is why the follow click checks it before sending 108.
	 */
	private Merchants merchant;
	private MerchantApi api;
	private TextView nameText;
	private TextView phoneText;
	private TextView introText;
	private Button followButton;
	private ListView listView;
	private EventsListAdapter adapter;

	/**
	 * The two requests run independently, so the details and the event list may arrive in either
	 * order.
	 */
	private void load() {
		new SearchTask(105, api).execute(merNo);
		new SearchTask(106, api).execute(merNo);
	}

	private void showFollow() {
		followButton.setText(merchant.isIsfollow() ? R.string.merchant_unfollow : R.string.merchant_follow);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitleBar(R.layout.merchant_detail);
		getTitleBar().showBackButton();
		// A provisional title from the caller; the 105 reply replaces it with the merchant's own
		// name.
		getTitleBar().setTitle(getIntent().getStringExtra("mername"));
		getTitleBar().setOnTitleBarItemClickListener(this);

		merNo = getIntent().getIntExtra("merno", 0);
		nameText = (TextView) findViewById(R.id.merchant_name);
		addressText = (TextView) findViewById(R.id.merchant_address);
		phoneText = (TextView) findViewById(R.id.merchant_phone);
		websiteText = (TextView) findViewById(R.id.merchant_website);
		introText = (TextView) findViewById(R.id.merchant_intro);
		followButton = (Button) findViewById(R.id.merchant_follow);
		listView = (ListView) findViewById(R.id.merchant_events);

		addressText.setOnClickListener(this);
		websiteText.setOnClickListener(this);
		followButton.setOnClickListener(this);
		findViewById(R.id.merchant_shops).setOnClickListener(this);
		listView.setOnItemClickListener(new MerchantEventClickListener(this));

		api = new MerchantApi(this, this);
		// Runs after every view is looked up, because the replies write straight into those views.
		load();
	}

	@Override
	public void onSuccess(TaskResult result) {
		switch (result.getTaskid()) {
		case 105:
			merchant = (Merchants) result.getTaskobj();
			getTitleBar().setTitle(merchant.getMername());
			nameText.setText(merchant.getMername());
			addressText.setText(merchant.getMeraddress());
			phoneText.setText(merchant.getMerphone());
			websiteText.setText(merchant.getMerwebsite());
			introText.setText(merchant.getMerintro());
			showFollow();
			break;
		case 106:
			eventList = ((MerEvents) result.getTaskobj()).getRec();
			// The adapter wraps eventList itself, so the removal in onActivityResult needs only
			// notifyDataSetChanged.
			adapter = new EventsListAdapter(eventList, this);
			listView.setAdapter(adapter);
			break;
		case 108:
			// The 108 reply only confirms success, so the flag is flipped locally: a followed
			// merchant sent status 1 becomes unfollowed, the button reads follow again and the
			// unfollowed message shows.
			merchant.setIsfollow(!merchant.isIsfollow());
			showFollow();
			MessageHelper.showMessage(this, getString(merchant.isIsfollow()
					? R.string.merchant_followed : R.string.merchant_unfollowed));
			break;
		}
	}

	@Override
	public void onFailure(TaskResult result) {
		// The failure object is cast to Exception, and its message is shown as the toast text.
		MessageHelper.showMessage(this, ((Exception) result.getTaskobj()).getMessage());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.merchant_address:
			new AlertDialog.Builder(this).setMessage(addressText.getText())
					.setPositiveButton(R.string.merchant_copy, new CopyTextListener(this))
					.setNegativeButton(R.string.action_cancel, new CancelDialogListener(this)).show();
			break;
		case R.id.merchant_website:
			new AlertDialog.Builder(this).setMessage(R.string.merchant_open_website)
					.setPositiveButton(R.string.action_ok, new WebsiteOpenListener(this))
					.setNegativeButton(R.string.action_cancel, new DismissDialogListener(this)).show();
			break;
		case R.id.merchant_follow:
			// Following needs a login; status 0 follows and 1 unfollows, as AttentionAdapter sends.
			if (!User.isLogin()) {
				startActivityForResult(loginIntent, 2);
			} else if (merchant != null) {
				new SearchTask(108, api).execute(merNo, merchant.isIsfollow() ? 1 : 0);
			}
			break;
		case R.id.merchant_shops:
			Intent intent = new Intent("zalleria_mer_shop");
			// The merchant number travels as a string, so 42 becomes "42".
			intent.putExtra("merno", "" + merNo);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 106:
			// EventDetail answers 106 when the event has no uses left, so it leaves the list.
			if (resultCode == 106 && eventList != null && eventList.size() > 0) {
				eventList.remove(selectedIndex);
				adapter.notifyDataSetChanged();
			}
			break;
		case 2:
			// The follow state belongs to the user who just logged in.
			if (resultCode == Activity.RESULT_OK) {
				// Both requests are sent again so the details and the follow state match the newly
				// logged-in user.
				load();
			}
			break;
		}
	}

	@Override
	public void onTitleBarItemClick(View item) {
		finish();
	}
}
