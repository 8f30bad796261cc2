/*
 * Supplies event rows for a list. getView inflates item_eventtile only when there is no view to
 * recycle and stores its child views in an EventViewHolder tag. It then fills the merchant name,
 * event name, days left, joined count and picture from the EventInfo at that position. The
 * constructor keeps the caller's list itself, so later changes to it show after
 * notifyDataSetChanged.
 */
package com.zalleria.func.card;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.ui.widget.AsyncImageView;

import java.util.ArrayList;

/**
 * <p>
 * 活动列表的适配器
 * </p>
 */
public final class EventListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<EventInfo> items;

    public EventListAdapter(Context context, ArrayList<EventInfo> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty. getItem and getView still index the list, but the list
        // widget only asks for positions below this count.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        EventViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_eventtile, null);
            holder = new EventViewHolder();
            holder.logo = (AsyncImageView) convertView.findViewById(R.id.logo);
            holder.merchantName = (TextView)convertView.findViewById(R.id.merchantName);
            holder.eventName = (TextView) convertView.findViewById(R.id.eventName);
            holder.daysLeft = (TextView) convertView.findViewById(R.id.daysLeft);
            holder.joinCount = (TextView) convertView.findViewById(R.id.joincount);
            convertView.setTag(holder);
        }
        else {
            // A recycled view already carries its holder in its tag, so findViewById is skipped.
            holder = (EventViewHolder) convertView.getTag();
        }

        EventInfo event = items.get(position);
        holder.merchantName.setText(event.getMerchantName());
        holder.eventName.setText(event.getEventName());
        // 活动时间以分钟计，换算成天数
        long daysLeft =event.getEventTime()/(24*60);
        holder.daysLeft.setText(Html.fromHtml("还有<font color='#ff9000'>"+daysLeft+"</font>天"));
        holder.joinCount.setText("|已参加"+event.getParticipantCount()+"人");
        String picUrl =event.getPicUrl();

        // The picture URL is passed to AsyncImageView on every bind, so a recycled row gets the
        // current event's image URL.
        holder.logo.setImageUrl(picUrl);

        return convertView;
    }
}
