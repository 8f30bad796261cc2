/*
 * Shows a share screen for a merchant event: it reads the merchant number, event number and preset
 * text from the intent extras, fills an editor and asks the server for the user's third-party
 * channels. Replies come back through onArrayResult and are picked by action id: 515 rebuilds the
 * channel list and the three checkboxes, 512 reports the share, and 517 starts another channel
 * load. The confirm button turns the text and the checked boxes into a ShareMessage and sends it.
 * The checked and enabled flags and shareType are static, so every instance of this screen shares
 * them; onRestart reads shareType to bind a stored token when the screen comes back.
 */
package com.zalleria.func.event;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.ShareMessage;
import com.zalleria.func.reglogin.ThirdPartyState;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.util.UserPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventShare extends BaseActivity implements OnClickListener,
		ResultListener {

	EditText contentEdit;

	@Override
	public final String getRequestUrl() {
		return null;
	}

	@Override
	public final void setContentWithTitleBar(int layout) {
		// The layout argument is ignored and R.layout.share is always used. getExtras() is used
		// without a null check, so the launching intent must carry extras.
		setContentView(R.layout.share);
		merchantNo = getIntent().getExtras().getInt("merno");
		eventNo = getIntent().getExtras().getInt("eventno");

		smsContent = getIntent().getExtras().getString("smsContent");
		// The counter is 140 minus the preset length, floored at 0. For example, a 150-character
		// preset gives -10, which is raised to 0, and a null or empty preset gives 140.
		if (!TextUtils.isEmpty(smsContent))
			remainingChars = 140 - smsContent.length();
		else
			remainingChars = 140;
		if (remainingChars < 0)
			remainingChars = 0;
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

		// The loading layout stays hidden until loadChannels shows it, and the 515 reply hides it
		// again.
		loadingLayout.setVisibility(View.GONE);

		backButton = (ImageButton) findViewById(R.id.backButton);
		shareButton = (Button) findViewById(R.id.confirmButton);
		channel1CheckBox = (CheckBox) findViewById(R.id.channel1CheckBox);
		channel2CheckBox = (CheckBox) findViewById(R.id.channel2CheckBox);
		channel3CheckBox = (CheckBox) findViewById(R.id.channel3CheckBox);

		contentEdit = (EditText) findViewById(R.id.shareContentEdit);
		remainingCountView = (TextView) findViewById(R.id.remainingCountView);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		contentEdit.setText(smsContent);
		remainingCountView.setText(remainingChars + "");

		// Runs only after every view is found, because it shows loadingLayout and its reply writes
		// to the checkboxes.
		loadChannels();

		// The watcher is attached after setText, so the preset text does not fire it.
		contentEdit.addTextChangedListener(new ShareTextWatcher(this));
	}

	@Override
	public final void onResult(Object result) {
	}

	String smsContent;

	/**
	 * Each request replaces its task, and the previous one goes through cancelTask first.
	 */
	private com.zalleria.net.JsonArrayTask bindTask, channelTask;

	/**
	 * Sends a one-element JSON array built by buildOauthBind. A 517 reply then reloads the
	 * channels whatever its result.
	 */
	private void sendBindRequest(String token, String secret, int type) {
		JsonArrayTask.cancelTask(bindTask);
		bindTask = new JsonArrayTask(handler, this);
		JSONObject jo = JsonRequests.buildOauthBind(token, secret, type);
		bindTask.execute(new String[] { JsonHelper.toJsonArray(new JSONObject[] { jo }) });
	}

	/**
	 * Shows the loading layout and sends a sync request; the 515 branch of onArrayResult hides the
	 * layout again.
	 */
	private void loadChannels() {
		loadingLayout.setVisibility(View.VISIBLE);
		JsonArrayTask.cancelTask(channelTask);
		channelTask = new JsonArrayTask(handler, this);
		JSONObject jo = JsonRequests.buildSyncRequest();
		channelTask.execute(new String[] { JsonHelper.toJsonArray(new JSONObject[] { jo }) });
	}

	/**
	 * Clears all three channels, then walks the list and sets each box by type: 1, 2 or 3 that has
	 * not ended becomes checked and enabled. A later entry of the same type overrides an earlier
	 * one. Any other type clears all three, including boxes set earlier in the loop. For example,
	 * [type 1 active, type 4] ends with no box checked, while [type 4, type 1 active] ends with
	 * box 1 checked.
	 */
	private void refreshChannelChecks() {
		sinaChecked = qqChecked = renrenChecked = false;

		sinaEnabled = qqEnabled = renrenEnabled = false;

		channel1CheckBox.setChecked(false);
		channel2CheckBox.setChecked(false);
		channel3CheckBox.setChecked(false);
		if (channels.size() > 0) {
			for (int i = 0; i < channels.size(); i++) {
				switch (channels.get(i).getType()) {
				case 1:
					if (!channels.get(i).isEnd()) {
						sinaChecked = true;
						sinaEnabled = true;
						channel1CheckBox.setChecked(true);
					} else {
						sinaChecked = false;
						sinaEnabled = false;
						channel1CheckBox.setChecked(false);
					}
					break;
				case 2:
					if (!channels.get(i).isEnd()) {
						qqChecked = true;
						qqEnabled = true;
						channel2CheckBox.setChecked(true);
					} else {
						qqChecked = false;
						qqEnabled = false;
						channel2CheckBox.setChecked(false);
					}
					break;
				case 3:
					if (!channels.get(i).isEnd()) {
						renrenChecked = true;
						renrenEnabled = true;
						channel3CheckBox.setChecked(true);
					} else {
						renrenChecked = false;
						renrenEnabled = false;
						channel3CheckBox.setChecked(false);
					}
					break;

				default:
					sinaChecked = qqChecked = renrenChecked = false;
					sinaEnabled = qqEnabled = renrenEnabled = false;
					channel1CheckBox.setChecked(false);
					channel2CheckBox.setChecked(false);
					channel3CheckBox.setChecked(false);

					break;
				}
			}
		} else {
			sinaChecked = qqChecked = renrenChecked = false;
			sinaEnabled = qqEnabled = renrenEnabled = false;
			channel1CheckBox.setChecked(false);
			channel2CheckBox.setChecked(false);
			channel3CheckBox.setChecked(false);
		}
	}

	int merchantNo;
	/**
	 * Replaced as a whole on each successful 515 reply.
	 */
	private ArrayList<ThirdPartyState> channels = new ArrayList<ThirdPartyState>();
	int eventNo;
	LinearLayout loadingLayout;
	CheckBox channel1CheckBox;
	CheckBox channel2CheckBox;
	CheckBox channel3CheckBox;
	/**
	 * Unlike the other tasks, this one is created with a null handler.
	 */
	com.zalleria.net.JsonArrayTask shareTask;

	@Override
	public final void onArrayResult(JSONArray array) throws JSONException {
		// A null or empty reply array is ignored.
		if (array == null || array.length() <= 0)
			return;
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.getJSONObject(i);
			int actionId = jo.optInt("id");
			switch (actionId) {
			// This is the channel sync reply. On failure the old list and boxes stay as they were
			// and the reason is shown; the loading layout is hidden in both cases.
			case 515:
				if (JsonHelper.isSuccess(jo)) {
					channels.clear();
					ArrayList<ThirdPartyState> list = ThirdPartyState
							.parseList(jo);
					channels.addAll(list);
					refreshChannelChecks();
				} else {
					MessageHelper.showMessage(this, jo.optString("returnreason"));
				}
				loadingLayout.setVisibility(View.GONE);
				break;
			// 512 is the share reply. A failure shows its reason and keeps the screen open.
			case 512:
				if (JsonHelper.isSuccess(jo)) {
					Log.d("returncode:", jo.getString("returncode").toString());
					Log.d("returnreason:", jo.getString("returnreason")
							.toString());
				}
				loadingLayout.setVisibility(View.GONE);
				if (!JsonHelper.isSuccess(jo)) {
					MessageHelper.showMessage(this, jo.optString("returnreason"));
					break;
				}
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				// After the toast, posts a FinishDelayRunnable 800 ms later on a new Handler bound
				// to the current thread.
				new Handler().postDelayed(new FinishDelayRunnable(this), 800);
				break;
			// The channels are reloaded whether the reply succeeds or fails; only a failure also
			// shows a message.
			case 517:
				if (JsonHelper.isSuccess(jo)) {
					loadChannels();
				} else {
					loadChannels();
					MessageHelper.showMessage(this, jo.optString("returnreason"));
				}
				break;
			default:
				break;
			}
		}
	}

	Button shareButton;

	ImageButton backButton;

	TextView remainingCountView;

	private int remainingChars = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.confirmButton:
			// Empty text stops the share with a toast before any channel check.
			if (TextUtils.isEmpty(contentEdit.getText().toString())) {
				Toast.makeText(this, "分享内容不能为空", Toast.LENGTH_LONG).show();
				return;
			}

			// Channel gating uses the checkbox states, the same ones the list of ids sent comes
			// from.
			if (!channel2CheckBox.isChecked() && !channel3CheckBox.isChecked() && !channel1CheckBox.isChecked()) {
				Toast.makeText(this, "请至少选择一个分享渠道", Toast.LENGTH_LONG)
						.show();
				return;
			} else {

				ShareMessage shareMsg = new ShareMessage();
				shareMsg.setContent(contentEdit.getText().toString());
				// The share type is always 2 on this screen.
				shareMsg.setSharetype(2);
				shareMsg.setMerno(merchantNo);
				shareMsg.setEventno(eventNo);

				// Builds a comma-separated id list in the order 1, 2, 3 and strips the last comma.
				// For example, boxes 1 and 3 checked give "1,3," and then "1,3". At least one box
				// is checked by this point, so the list is never empty.
				String ids = "";
				if (channel1CheckBox.isChecked()) {
					ids += "1,";
				}
				if (channel2CheckBox.isChecked())
					ids += "2,";
				if (channel3CheckBox.isChecked())
					ids += "3,";
				if (!TextUtils.isEmpty(ids))
					ids = ids.substring(0, ids.lastIndexOf(","));
				Log.d("ids:", ids);
				shareMsg.setSharechannel(ids);

				// Cancels any earlier share and shows the loading layout, which the 512 reply
				// hides.
				JsonArrayTask.cancelTask(shareTask);
				loadingLayout.setVisibility(View.VISIBLE);
				shareTask = new JsonArrayTask(null, this);
				JSONObject jo = JsonRequests.buildShare(shareMsg);
				shareTask.execute(new String[] { JsonHelper.toJsonArray(new JSONObject[] { jo }) });
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Static, so these flags outlive the activity and are shared by all instances;
	 * refreshChannelChecks rewrites them on each sync.
	 */
	private static boolean qqEnabled;
	static boolean renrenEnabled;
	static boolean sinaEnabled;

	static boolean qqChecked;
	static boolean renrenChecked;
	static boolean sinaChecked;

	/**
	 * 0 means there is nothing to bind; onRestart reads this value and then resets it to 0.
	 */
	static int shareType;

	/**
	 * A tap on a bound channel only takes it out of this share (its box has unchecked itself); no
	 * sign-in starts and the binding stays as it is.
	 */
	static void unbindChannel() {
	}

	static void unbindRenRen() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the listeners below are attached, because it is where the checkboxes are
		// found.
		setContentWithTitleBar(R.layout.share);
		// Each checkbox gets its own listener object built with this activity, while the back and
		// confirm buttons use this class's onClick.
		channel1CheckBox.setOnClickListener(new SinaClickListener(this));
		channel2CheckBox.setOnClickListener(new QqClickListener(this));
		channel3CheckBox.setOnClickListener(new RenRenClickListener(this));
	}

	/**
	 * When the screen comes back into view, shareType selects which stored token to bind: 1 and 2
	 * use a token and secret, 3 sends its token in both slots. Without a token it only reloads
	 * channels. shareType is then cleared, so each return from a sign-in is handled once.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		switch (shareType) {
		case 1:
			String token = UserPreferences.getInstance().getSinaAccessToken();
			String secret = UserPreferences.getInstance().getSinaAccessSecret();
			if (!TextUtils.isEmpty(token)) {
				sendBindRequest(token, secret, 1);
			} else {
				loadChannels();
			}
			break;

		case 2:
			token = UserPreferences.getInstance().getQqAccessToken();
			secret = UserPreferences.getInstance().getQqAccessSecret();
			if (!TextUtils.isEmpty(token)) {
				sendBindRequest(token, secret, 2);
			} else {
				loadChannels();
			}
			break;

		case 3:
			token = UserPreferences.getInstance().getRenrenAccessToken();
			if (!TextUtils.isEmpty(token)) {
				sendBindRequest(token, token, 3);
			} else {
				loadChannels();
			}
			break;
		default:
			break;
		}
		shareType = 0;
	}
}
