/*
 * Binds stored messages to item_user_message rows, showing each message's info, date and title. A
 * message may link somewhere: its action view then opens the event through EventClickListener or
 * the merchant through MerchantClickListener, and is hidden otherwise. Rows are recycled, with
 * child views cached in a MessageViewHolder tag. The context field is read by those listeners to
 * start activities.
 */
package com.zalleria.func.personcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.MessagesCenter;

import java.util.List;

public final class MessageCenterAdapter extends BaseAdapter {

	private List<MessagesCenter> messages;
	Context context;

	public MessageCenterAdapter(Context context, List<MessagesCenter> messages) {
		this.messages = messages;
		this.context = context;
	}

	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_message, null);
			holder = new MessageViewHolder();
			holder.infoView = (TextView) convertView.findViewById(R.id.user_message_info);
			holder.dateView = (TextView) convertView.findViewById(R.id.user_message_date);
			holder.titleView = (TextView) convertView.findViewById(R.id.user_message_title);
			holder.actionView = (TextView) convertView.findViewById(R.id.user_message_action);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		//判断活动ID 活动类型
		final String info = messages.get(position).getInfo();// 信息
		final int eventid = messages.get(position).getEid(); //活动ID
		final int eventtype = messages.get(position).getEtype();//活动类型
		final int merno = messages.get(position).getMerno();//商家Id
		// An event link needs both its id and type to be nonzero, and it wins over a merchant
		// link. For example, eid 5, etype 0, merno 7 takes the merchant branch, and all zeros
		// hides the action.
		if (eventid != 0 && eventtype != 0) {
			holder.infoView.setText(info);
			holder.actionView.setVisibility(View.VISIBLE);
			holder.actionView.setOnClickListener(new EventClickListener(this, eventid, eventtype));
		} else if (merno != 0) {
			holder.infoView.setText(info);
			holder.actionView.setVisibility(View.VISIBLE);
			holder.actionView.setOnClickListener(new MerchantClickListener(this, merno));
		} else {
			holder.infoView.setText(info);
			// Visibility is set in every branch because a recycled row may still be visible, with
			// an old listener, from a previous message.
			holder.actionView.setVisibility(View.GONE);
		}

		String date = messages.get(position).getStartdate(); //日期
		holder.dateView.setText("| " + date);

		String title = messages.get(position).getTitle();
		if (title.length() > 10) {
			holder.titleView.setText(title + "...");
		} else {
			holder.titleView.setText(messages.get(position).getTitle());
		}
		return convertView;
	}

}
