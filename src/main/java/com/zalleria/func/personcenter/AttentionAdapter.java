/*
 * Shows the merchants a user follows and lets the user unfollow one. Each row's cancel button gets
 * a CancelAttentionClickListener holding the row position. That listener's confirm handler calls
 * cancelAttention, which sends the request through a JsonArrayTask with this adapter as its
 * listener, and removes the row from the shared attentions list right away. The reply comes back
 * to onArrayResult, which shows a toast on success or shows the returned reason.
 */
package com.zalleria.func.personcenter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalleria.R;
import com.zalleria.helper.JsonHelper;
import com.zalleria.helper.MessageHelper;
import com.zalleria.net.JsonArrayTask;
import com.zalleria.net.JsonRequests;
import com.zalleria.net.ResultListener;
import com.zalleria.net.SimpleJsonTask;
import com.zalleria.ui.widget.AsyncImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AttentionAdapter extends BaseAdapter implements ResultListener {

	// 取消关注的请求任务
	JsonArrayTask task;

	ArrayList<MyAttention> attentions;
	Context context;

	public AttentionAdapter(Context context, ArrayList<MyAttention> attentions) {
		this.context = context;
		this.attentions = attentions;
	}

	// 发送取消关注商家的请求
	static void cancelAttention(AttentionAdapter adapter, long merno) {
		// The previous task is handed to cancelTask before the field is replaced, so the adapter
		// only ever keeps a reference to the newest unfollow request.
		SimpleJsonTask.cancelTask(adapter.task);
		adapter.task = new JsonArrayTask(null, adapter);
		JSONObject job = JsonRequests.buildMerchantStatus(merno);
		// The body is a one-element JSON array holding the merchant-status request for merno. It
		// is serialized to a string and passed as the task's only parameter.
		adapter.task.execute(new String[] {JsonHelper.toJsonArray(new JSONObject[] { job })});
	}

	/**
	 * Only swaps the reference, so the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setAttentions(ArrayList<MyAttention> attentions) {
		this.attentions = attentions;
	}

	@Override
	public void onArrayResult(JSONArray jsonArray) throws JSONException {
		// The reply is an array of per-request results, each matched by its id; entries with ids
		// other than 108 are ignored.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			int requestID = item.optInt("id");
			switch (requestID) {
			case 108:// 取消关注商家
				if (JsonHelper.isSuccess(item)) {
					// 吐出"取消关注成功"
					Toast.makeText(context, "取消关注成功", 500).show();
				} else {
					// 操作失败
					String message = item.optString("returnreason");
					MessageHelper.showMessage(context, message);
				}
				break;
			}
		}
	}

	@Override
	public void onResult(Object result) {
	}

	@Override
	public String getRequestUrl() {
		return null;
	}

	@Override
	public int getCount() {
		return attentions != null ? attentions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return attentions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttentionViewHolder holder = new AttentionViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attention, null);
			holder.avatar = (AsyncImageView) convertView.findViewById(R.id.attention_logo);
			holder.nameView = (TextView) convertView.findViewById(R.id.attention_name);
			holder.fansView = (TextView) convertView.findViewById(R.id.attention_rate);
			holder.descView = (TextView) convertView.findViewById(R.id.attention_description);
			holder.cancelButton = (Button) convertView.findViewById(R.id.attention_cancel);
			convertView.setTag(holder);
		} else {
			holder = (AttentionViewHolder) convertView.getTag();
		}
		// Names over 12 characters are cut to 11 plus an ellipsis. A 13-character name shows its
		// first 11 characters then "...", while a 12-character name is shown whole.
		if (attentions.get(position).getName().length() > 12) {
			String name = attentions.get(position).getName().substring(0, 11);
			holder.nameView.setText(name + "...");
		} else {
			holder.nameView.setText(attentions.get(position).getName());
		}
		long num = attentions.get(position).getFollowNum();
		holder.fansView.setText(Html.fromHtml("共<font color='#ff9000'>" + num + "</font>关注"));
		holder.descView.setText("|" + attentions.get(position).getText());
		// A fresh listener is bound on every call because a recycled row can move to a different
		// position.
		holder.cancelButton.setOnClickListener(new CancelAttentionClickListener(this, position));
		String picUrl = attentions.get(position).getLogo();
		holder.avatar.setImageUrl(picUrl);
		return convertView;
	}
}
