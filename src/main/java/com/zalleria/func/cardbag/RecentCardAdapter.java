/*
 * Feeds RecentlyCard's shared cards list to a list view, with one card background per row. Count,
 * items and rows all read that list live, so a change to it shows up only after the adapter is
 * refreshed.
 */
package com.zalleria.func.cardbag;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalleria.R;
import com.zalleria.ui.widget.AsyncImageView;

final class RecentCardAdapter extends BaseAdapter {
	final RecentlyCard recentlyCard;
	Context context;

	public RecentCardAdapter(RecentlyCard recentlyCard, Context context) {
		this.recentlyCard = recentlyCard;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return this.recentlyCard.cards.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.recentlyCard.cards.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are just positions, so an id names a different card once the list is reordered
		// or cleared.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = recentlyCard.inflater.inflate(R.layout.listitem_card, null);
		}
		AsyncImageView bgImage = (AsyncImageView) convertView.findViewById(R.id.listitem_card_bg);
		// With no background URL the row gets the bundled card_bg drawable. A recycled row would
		// otherwise keep the previous card's image.
		if (TextUtils.isEmpty(recentlyCard.cards.get(position).getBgUrl())) {
			bgImage.setImage(context.getResources().getDrawable(R.drawable.card_bg));
		} else {
			bgImage.loadUrl(recentlyCard.cards.get(position).getBgUrl());
		}
		return convertView;
	}
}
