/*
 * Offers sharing of a merchant, event or card through a dialog with two choices. showShareDialog
 * builds the list, and ShareOptionListener calls back into sendShareSms or startShareActivity.
 * Both build the message with buildShareText, which appends the short URL from UserPreferences, so
 * UserPreferences.initialize must have run first.
 */
package com.zalleria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.zalleria.func.event.EventShare;

import java.util.Map;

/**
 * 分享对话框。
 */
public final class ShareDialog {

	private Context context;
	Map params;

	private int type;

	/**
	 * @param context
	 * @param params 参数包括：<br/>
	 * 	type：分享类型（1 商家，2 活动，3 会员卡）<br/>
	 * 	mername：商家名称<br/>
	 * 	ename：活动名称<br/>
	 * 	merno：<br/>
	 * 	eventno：<br/>
	 * 	usercardid：<br/>
	 */
	public ShareDialog(Context context, Map params) {
		this.context = context;
		this.params = params;
		// The map must hold an Integer under type: a missing value throws NullPointerException on
		// unboxing, and another type throws ClassCastException.
		type = (Integer) params.get("type");
	}

	/**
	 * 构建分享短信内容。
	 * 
	 */
	private String buildShareText(int type) {
		StringBuilder text = new StringBuilder();

		// Types 1, 2 and 3 pick a message; any other value leaves the text empty, so only a space
		// and the URL are returned.
		switch (type) {
		case 1:// 商家分享
			text.append("我在【集卡】发现");
			text.append(params.get("mername"));
			text.append("很不错，来看看吧。");
			break;
		case 2:// 活动分享
			text.append("我在【集卡】发现");
			text.append("有优惠活动，来看看吧。");
			text.append(params.get("ename"));
			break;
		case 3:// 会员卡分享
			text.append("我刚刚申请了");
			text.append(params.get("mername"));
			text.append("的会员卡，快来一起加入吧！");
			break;
		}

		UserPreferences prefs=UserPreferences.getInstance();
		String shortUrl=prefs.getMobileMessageInfoUrl();
		
		return text.toString() + " " + shortUrl;
	}

	public final void showShareDialog() {
		
		// Without a context nothing is shown.
		if(context!=null){
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);

		dialog.setTitle("分享");
		dialog.setItems(new String[] { "通过社交网络与好友分享", "通过短信与好友分享" },
				new ShareOptionListener(this));
		dialog.setNegativeButton("取消", new ShareDismissListener(this));

		dialog.show();
		}
	}

	final void sendShareSms() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.putExtra("sms_body", buildShareText(type));
		// Asks for an activity that handles this SMS/MMS type, passing the built text as the
		// sms_body extra.
		i.setType("vnd.android-dir/mms-sms");
		context.startActivity(i);
	}

	final void startShareActivity() {
		Intent openUrl = new Intent(context, EventShare.class);

		// Ids are converted through toString and parseInt, so an Integer or a numeric String works
		// and a non-numeric value throws NumberFormatException. Absent keys are simply not passed
		// on.
		if (params.get("merno") != null) {
			openUrl.putExtra("merno", Integer.parseInt(params.get("merno")
					.toString()));
		}
		if (params.get("eventno") != null) {
			openUrl.putExtra("eventno",
					Integer.parseInt(params.get("eventno").toString()));
		}
		if (params.get("usercardid") != null) {
			openUrl.putExtra("usercardid", Integer.parseInt(params.get(
					"usercardid").toString()));
		}

		openUrl.putExtra("smsContent", buildShareText(type));

		context.startActivity(openUrl);
	}
}
