/*
 * Main page of the personal centre. It shows the user's name, mobile number, points and message
 * count, plus rows leading to other screens. onCreate runs applyMemberLevel for a logged-in user;
 * otherwise it starts Login and waits in onActivityResult. Replies from the JsonArrayTasks and
 * from the card-sync SimpleJsonTask are dispatched in onArrayResult by id. Id 510 fills the
 * header, 507 updates the message count and stores the messages, and 201 ends a card sync. The
 * static helpers take the activity as an argument and write into its progressDialog and
 * cardSyncTask fields.
 */
package com.zalleria.func.personcenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.activity.BaseActivity;
import com.zalleria.entity.Card;
import com.zalleria.entity.Profile;
import com.zalleria.entity.User;
import com.zalleria.func.reglogin.Login;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.util.DisplayUtil;
import com.zalleria.util.UserPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPersonCenter extends BaseActivity implements View.OnClickListener,
		ResultListener {
	/**
	 * Points to the most recently created instance; it is set in onCreate and never cleared here.
	 */
	public static MainPersonCenter instance = null;
	/**
	 * Shared by both progress helpers; the 201 reply cancels whichever dialog was assigned last.
	 */
	ProgressDialog progressDialog;
	/**
	 * Cards from the last successful sync reply; only a non-empty list is written to the local
	 * database.
	 */
	private ArrayList<Card> cards;
	private LocalDatabase cardDao;
	private JsonArrayTask profileTask;
	private Profile profile = new Profile();					// 用户
	private ArrayList<MessageCenterResult> offlineCardList = new ArrayList<MessageCenterResult>();
	SimpleJsonTask cardSyncTask;					//同步会员卡
	private ImageButton backButton;
	private TextView usernameView;									//用户名
	private TextView pointsView;									//用户积分
	private TextView mobileView;									//用户手机
	private TextView messageCountText;
	private ImageView vipBadge;
	private RelativeLayout messageCountLayout;
	private RelativeLayout discountLayout;						//优惠券
	private RelativeLayout followLayout;						//关注
	private RelativeLayout messageLayout;							//消息中心
	private RelativeLayout syncLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout changeInfoLayout;
	private RelativeLayout passwordLayout;
	private LinearLayout logoutLayout;
	private LinearLayout loadingLayout;
	private JsonArrayTask memberTask;

	/**
	 * Each call builds a new dialog and overwrites the field, so only the latest dialog can later
	 * be cancelled through it.
	 */
	static void showSyncProgress(MainPersonCenter center) {
		center.progressDialog = new ProgressDialog(center);
		center.progressDialog.setMessage("正在同步,请稍等...");
		center.progressDialog.setIndeterminate(true);
		center.progressDialog.setCancelable(true);
		center.progressDialog.show();
	}

	/**
	 * execute is given no payload; this activity's getRequestUrl is what builds the card list
	 * request.
	 */
	static void startCardSync(MainPersonCenter center) {
		SimpleJsonTask.cancelTask(center.cardSyncTask);
		center.cardSyncTask = new SimpleJsonTask(center.handler, center);
		center.cardSyncTask.execute();
	}

	/**
	 * Same setup as showSyncProgress but with a removal message; it is cancelable, so the user can
	 * dismiss it before the work ends.
	 */
	static void showRemovingProgress(MainPersonCenter center) {
		center.progressDialog = new ProgressDialog(center);
		center.progressDialog.setMessage("乐途数据正在移除中");
		center.progressDialog.setIndeterminate(true);
		center.progressDialog.setCancelable(true);
		center.progressDialog.show();
	}

	private void loadProfile() {
		if (!DisplayUtil.checkNetwork(this, true)) {
			finish();
		}
		// Shown while the profile request runs; the 510 reply hides it again.
		loadingLayout.setVisibility(View.VISIBLE);
		JsonArrayTask.cancelTask(profileTask);
		profileTask = new JsonArrayTask(handler, this);
		// The profile is fetched with the request built by buildLogout, the same one
		// ChangeUserMessage uses, and its reply is handled as id 510.
		JSONObject profileJsonObject = JsonRequests.buildLogout();
		profileTask.execute(JsonHelper.toJsonArray(profileJsonObject));
	}

	private void loadMemberInfo() {
		JsonArrayTask.cancelTask(memberTask);
		memberTask = new JsonArrayTask(handler, this);
		// Uses buildRefresh, the same request UserMessageCenter sends to fetch messages under
		// reply id 507.
		JSONObject jsonObject = JsonRequests.buildRefresh();
		memberTask.execute(JsonHelper.toJsonArray(jsonObject));
	}


	/**
	 * Every login source starts both loads; the cases differ only in layout. Values 1, 2 and 3
	 * hide the VIP badge and password row and give the personal info row the bottom-rounded
	 * background. Any other value shows the badge and the password row.
	 */
	private void applyMemberLevel() {
		switch (UserPreferences.getInstance().getLogInFrom()) {
			case 1:
				loadProfile();
				loadMemberInfo();
				vipBadge.setVisibility(View.GONE);
				passwordLayout.setVisibility(View.GONE);
				changeInfoLayout.setBackgroundResource(R.drawable.setting_bottom_radius_bg);
				// Only value 1 sets this padding; setPadding takes pixels, so 10 is not scaled by
				// density, and left and right become 0.
				changeInfoLayout.setPadding(0, 10, 0, 10);
				break;
			case 2:
				loadProfile();
				loadMemberInfo();
				passwordLayout.setVisibility(View.GONE);
				vipBadge.setVisibility(View.GONE);
				changeInfoLayout.setBackgroundResource(R.drawable.setting_bottom_radius_bg);
				break;
			case 3:
				loadProfile();
				loadMemberInfo();
				vipBadge.setVisibility(View.GONE);
				passwordLayout.setVisibility(View.GONE);
				changeInfoLayout.setBackgroundResource(R.drawable.setting_bottom_radius_bg);
				break;
			default:
				loadProfile();
				loadMemberInfo();
				passwordLayout.setVisibility(View.VISIBLE);
				vipBadge.setVisibility(View.VISIBLE);
				break;
		}
	}

    @Override
    public final String getRequestUrl() throws JSONException {
        // Card list request wrapped as a JSON array string, used as the payload of the sync task;
        // its reply comes back as id 201.
        JSONObject jsonObject = JsonRequests.buildCardList();
        return JsonHelper.toJsonArray(jsonObject);
    }

    @Override
    public final void onArrayResult(JSONArray array) throws JSONException {
        // optInt reads a missing id as 0; ids other than 201, 510 and 507 are skipped.
        for (int i = 0; i< array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            switch (jsonObject.optInt("id")) {
            // progressDialog is cancelled on every card-sync reply, with or without cards.
            case 201: // card sync
                if (JsonHelper.isSuccess(jsonObject)) {
                    cards = Card.getCards(jsonObject);
                    // A successful reply with no cards shows no toast and leaves the stored cards
                    // as they are.
                    if (cards != null && !cards.isEmpty()) {
                        cardDao.replaceCards(cards);
                        Toast.makeText(MainPersonCenter.this, "同步成功!您可以离线使用会员卡", 500).show();
                    }
                } else {
                    Toast.makeText(MainPersonCenter.this, "同步失败，请稍后重试", 500).show();
                }
                progressDialog.cancel();
                break;
            case 510: // profile loaded
                if (JsonHelper.isSuccess(jsonObject)) {
                    loadingLayout.setVisibility(View.GONE);
                    Profile.parse(jsonObject, profile);
                    usernameView.setText(profile.getUsername());
                    mobileView.setText(profile.getMobile());
                    // Appending an empty string turns the points value into a String for display.
                    pointsView.setText(profile.getPoint() + "");
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    MessageHelper.showMessage(MainPersonCenter.this, jsonObject.optString("returnreason"));
                }
            	break;
            case 507:															//消息中心
            	if (JsonHelper.isSuccess(jsonObject)) {
            		MessageCenterResult result = MessageCenterResult.parse(jsonObject);
            		ArrayList<MessageCenterResult> messages = result.getMessages();
            		// An empty list hides the badge. Otherwise, for example, three messages show
            		// "3" and are saved to the local database.
            		if (messages.size() <= 0) {										//消息数量
            			messageCountLayout.setVisibility(View.GONE);
            		} else {
            			messageCountLayout.setVisibility(View.VISIBLE);
            			messageCountText.setText(String.valueOf(messages.size()));
            			cardDao.saveMessages(messages);
            		}
            		messages.clear();
                }
	        break;
	    }
        }

    }

	@Override
	public final void onResult(Object result) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login code falls through to the editing case only on RESULT_OK; cancelling login
		// closes this page.
		switch (requestCode) {
		case 139185: // back from login
			if (resultCode != RESULT_OK) {
				finish();
				break;
			}
			// falls through after a successful login
		case 1193046: // back from profile editing
			applyMemberLevel();
			break;
		}

	}


	@Override
	public void onClick(View v) {
		// This check sits outside the else-if chain, so the chain below is still tested after
		// finish; no other row is the back button, so nothing else matches.
		if (v == backButton) {
			finish();
		}
		if (v == discountLayout) {
			Intent intent = new Intent(MainPersonCenter.this,
					UserYouHuiQuan.class);
			startActivity(intent);
		} else if (v == followLayout) {
			Intent intent = new Intent(MainPersonCenter.this,
					UserGuanZhu.class);
			startActivity(intent);
		} else if (v == messageLayout) {
			Intent intent = new Intent(MainPersonCenter.this,
					UserMessageCenter.class);
			// An extra value of 1 makes UserMessageCenter show only locally stored messages and
			// skip the network fetch.
			intent.putExtra("fromPersonCenter", 1);
			startActivity(intent);
		} else if (v == syncLayout) {
			// Nothing syncs from this click itself; the dialog's button listeners receive this
			// activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("同步我的会员卡");
			builder.setMessage("本功能将与服务器同步您的所有会员卡，可能会消耗较多流量，建议您在连接WIFI时使用本功能 ");
			builder.setNegativeButton("取消", new SyncCancelListener(this));
			builder.setPositiveButton("同步", new SyncConfirmListener(this));
			builder.show();
		} else if (v == shareLayout) {
			Intent intent = new Intent(MainPersonCenter.this,
					UserSheQuShare.class);
			startActivity(intent);
		} else if (v == changeInfoLayout) {
			Intent intent = new Intent(MainPersonCenter.this,
					ChangeUserMessage.class);
			// Request code matched in onActivityResult so the page reloads after editing.
			startActivityForResult(intent,
					1193046);
		} else if (v == passwordLayout) {
			Intent intent = new Intent(MainPersonCenter.this,
					UserSettingPassWord.class);
			startActivity(intent);
		} else if (v == logoutLayout) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("注销");
			builder.setMessage("如果注销，手机中您的乐途数据将会被移除。您确定要注销吗？");
			builder.setNegativeButton("取消", new LogoutCancelListener(this));
			builder.setPositiveButton("确定", new LogoutConfirmListener(this));
			builder.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		instance = this;
		cardDao = LocalDatabase
		.getInstance();
		messageCountLayout = (RelativeLayout) findViewById(R.id.cardwrap_count);
		messageCountText = (TextView) findViewById(R.id.message_count);
		usernameView = (TextView) findViewById(R.id.username);
		mobileView = (TextView) findViewById(R.id.usermobile);
		pointsView = (TextView) findViewById(R.id.user_points);
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		// Hidden at start; loadProfile shows it only when a profile request is sent.
		loadingLayout.setVisibility(View.GONE);
		vipBadge = (ImageView) findViewById(R.id.vip_badge);
		backButton = (ImageButton) findViewById(R.id.header_back);
		discountLayout = (RelativeLayout) findViewById(R.id.layout_youhuiquan);
		followLayout = (RelativeLayout) findViewById(R.id.layout_guanzhu);
		messageLayout = (RelativeLayout) findViewById(R.id.layout_message_center);
		syncLayout = (RelativeLayout) findViewById(R.id.layout_user_sync_cards);
		shareLayout = (RelativeLayout) findViewById(R.id.layout_share);
		changeInfoLayout = (RelativeLayout) findViewById(R.id.layout_personalinfo);
		passwordLayout = (RelativeLayout) findViewById(R.id.layout_setPassword);
		logoutLayout = (LinearLayout) findViewById(R.id.layout_logout);
		discountLayout.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		syncLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		changeInfoLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// For a logged-out user nothing loads until Login returns RESULT_OK to onActivityResult.
		if (User.isLogin()) {
			applyMemberLevel();
		} else {
			Intent intent = new Intent(MainPersonCenter.this, Login.class);
			startActivityForResult(intent,
					139185);
		}
	}

			@Override
	protected void onDestroy() {
		super.onDestroy();
		JsonArrayTask.cancelTask(profileTask);
		SimpleJsonTask.cancelTask(cardSyncTask);
	}


}
