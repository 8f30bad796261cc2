/*
 * Shows the user's messages from the local database, with long-press delete and a clear-all
 * action. Opened from the personal centre (extra fromPersonCenter 1), it only reads stored
 * messages. Otherwise it adds a StatusView footer and, when the network check passes, fetches
 * messages. A non-empty id 507 reply is saved and the list is then reloaded from storage.
 * refreshMessageList is where the list and adapter are rebuilt. The delete and clear listener
 * classes receive this activity.
 */
package com.zalleria.func.personcenter;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.MessagesCenter;
import com.zalleria.entity.User;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.ui.widget.StatusView;
import com.zalleria.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class UserMessageCenter extends BaseActivity implements View.OnClickListener,
		android.widget.AdapterView.OnItemLongClickListener, ResultListener {

	private JsonArrayTask loadTask;
	private StatusView footerLoader;
	LocalDatabase messageDao;
	List<MessagesCenter> messages;
	MessageCenterAdapter messageAdapter;
	ListView listView;
	LinearLayout emptyView;
	/**
	 * Static, so the value outlives an instance; each onCreate overwrites it from the intent, and
	 * a missing extra gives 0.
	 */
	private static int fromPersonCenter = 0;

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_back: // back button
			finish();
			break;
		case R.id.header_clear_messages:
			// messages is set in onCreate and refreshMessageList, so the size tells whether there
			// is anything to clear; with none, only a toast appears.
			if (messages.size() > 0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("清除");
				dialog.setMessage("您确定要清除消息吗？");
				dialog.setPositiveButton("确定",
						new ClearMessagesListener(this)).setNegativeButton(
						"取消", null).show();
			} else {
				Toast.makeText(this, "您没有任何消息", 500).show();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!User.isLogin()) {
			Toast.makeText(this, "请先登录！", Toast.LENGTH_LONG).show();
			finish();
		}
		setContentView(R.layout.user_message_main);
		messageDao = LocalDatabase.getInstance();
		messages = new ArrayList<MessagesCenter>();
		listView = (ListView) findViewById(R.id.list);
		emptyView = (LinearLayout) findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		if (getIntent() != null) {
			fromPersonCenter = getIntent().getIntExtra("fromPersonCenter", 0);
		}
		// From the personal centre: stored messages only, with no footer and no network request.
		if (fromPersonCenter == 1) {
			refreshMessageList();
		} else {
			// The footer is created only in this branch, so loadMessagesFromServer and onResult
			// depend on this path having run.
			footerLoader = new StatusView(this, this);
			if (listView.getFooterViewsCount() <= 0) {
				listView.addFooterView(footerLoader.getRootView());
				listView.setOnItemLongClickListener(null);
			}

			// Offline, the stored messages are shown instead, with the footer still attached.
			if (DisplayUtil.checkNetwork(this, true)) {
				loadMessagesFromServer();
			} else {
				refreshMessageList();
			}
		}

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.header_clear_messages).setOnClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.requestFocusFromTouch();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JsonArrayTask.cancelTask(loadTask);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("删除");
		dialog.setMessage("您确定要删除此消息吗？");
		// The long-pressed position goes to DeleteMessageListener; returning false leaves the long
		// press unconsumed.
		dialog.setPositiveButton("确定",
				new DeleteMessageListener(this, position)).setNegativeButton(
				"取消", null).show();
		return false;
	}


	final void refreshMessageList() {
		// Reloads from the database on each call, replacing messages and the adapter. Only
		// personal-centre mode shows the empty view when nothing is stored; the other mode shows
		// an empty adapter.
		messages = messageDao.getMessages();
		if (fromPersonCenter == 1) {
			if (messages.size() <= 0) {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				messageAdapter = new MessageCenterAdapter(this, messages);
				listView.setAdapter(messageAdapter);
				messageAdapter.notifyDataSetChanged();
			}
		} else {
			messageAdapter = new MessageCenterAdapter(this, messages);
			listView.setAdapter(messageAdapter);
			messageAdapter.notifyDataSetChanged();
		}
	}

	private void loadMessagesFromServer() {
		JsonArrayTask.cancelTask(loadTask);
		// footerLoader exists here only because the caller is on the branch that created it.
		footerLoader.showContent();
		loadTask = new JsonArrayTask(handler, this);
		JSONObject jsonObject = JsonRequests.buildRefresh();
		loadTask.execute(JsonHelper.toJsonArray(jsonObject));
	}

	@Override
	public final String getRequestUrl() {
		return null;
	}

	@Override
	public final void onArrayResult(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			switch (jsonObject.optInt("id")) {
			case 507:
				if (JsonHelper.isSuccess(jsonObject)) {					//如果拿到数据
					MessageCenterResult result = MessageCenterResult.parse(jsonObject);
					ArrayList<MessageCenterResult> messageCenterList = result.getMessages();
					// An empty reply hides the list and shows the empty view without touching
					// stored messages.
					if (messageCenterList.size() ==0) {
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					} else {
						// Saved first, then reloaded, so the list reflects the database rather
						// than just this reply.
						messageDao.saveMessages(messageCenterList);
						refreshMessageList();
						if (listView.getFooterViewsCount() > 0) {
							listView.removeFooterView(footerLoader.getRootView());
						}
					}
				} else {
					// A failed reply shows the server's returnreason, and the footer is left as it
					// was.
					MessageHelper.showMessage(UserMessageCenter.this,
							jsonObject.optString("returnreason"));
				}
				break;
			}
		}
	}

	@Override
	public final void onResult(Object result) {
		// A failed request switches the footer to its error view.
		footerLoader.showError();
	}
}
