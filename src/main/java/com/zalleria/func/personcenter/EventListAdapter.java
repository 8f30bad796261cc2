/*
 * Fills a list of events, each a CouponDetail, into recycled item_user_event rows. Each row shows
 * a shortened event name and merchant name, the whole number of days left, the joined count and a
 * picture loaded asynchronously from its URL. Row views are looked up once and cached in an
 * EventViewHolder stored as the row's tag.
 */
package com.zalleria.func.personcenter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.ui.widget.AsyncImageView;

import java.util.ArrayList;

public final class EventListAdapter extends BaseAdapter {

	private ArrayList<CouponDetail> events;

	public EventListAdapter(ArrayList<CouponDetail> events) {
		this.events = events;
	}

	@Override
	public int getCount() {
		return events != null ? events.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_event, null);
			holder = new EventViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.user_event_title);
			holder.imageView = (AsyncImageView) convertView.findViewById(R.id.attention_logo);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.user_event_subtitle);
			holder.daysView = (TextView) convertView.findViewById(R.id.user_event_days);
			holder.joinedView = (TextView) convertView.findViewById(R.id.user_event_joined);
			convertView.setTag(holder);
		} else {
			holder = (EventViewHolder) convertView.getTag();
		}
		// Event names over 16 characters become their first 15 characters plus "...". Merchant
		// names below follow the same rule with limits of 20 and 19.
		if (events.get(position).getEventName().length() > 16) {
			String name = events.get(position).getEventName().substring(0, 15);
			holder.titleView.setText(name + "...");
		} else {
			holder.titleView.setText(events.get(position).getEventName());
		}
		if (events.get(position).getMerchantName().length() > 20) {
			String name = events.get(position).getMerchantName().substring(0, 19);
			holder.subtitleView.setText(name + "...");
		} else {
			holder.subtitleView.setText(events.get(position).getMerchantName());
		}
		// Integer division drops the remainder: an event time of 2900 gives 2900 / 1440 = 2 days,
		// and any value under 1440 gives 0.
		long days = events.get(position).getEventTime() / 1440;
		if (days == 1) {
			holder.daysView.setText(Html.fromHtml("还有<font color='#ff9000'>" + days + "</font>天"));
		} else {
			holder.daysView.setText(Html.fromHtml("还有<font color='#ff9000'>" + days + "</font>天"));
		}
		// The count follows a "|" separator; for example, a count of 5 reads "|已参加5人".
		if (events.get(position).getPersonCount() == 0) {
			holder.joinedView.setText("|已参加0人");
		} else {
			holder.joinedView.setText("|已参加" + events.get(position).getPersonCount() + "人");
		}

		String picUrl = events.get(position).getEventPicUrl();
		holder.imageView.setImageUrl(picUrl);
		return convertView;
	}

}
