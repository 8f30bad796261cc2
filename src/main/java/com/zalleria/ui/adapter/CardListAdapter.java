/*
 * Feeds a list of Card entries to a list view, one row per card showing its background image and,
 * only when the card's isIssbcode flag is set, its name. The list arrives through setCards after
 * construction, and until then the count is zero. Rows reuse a CardHolder stored in the view tag.
 */
package com.zalleria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.Card;
import com.zalleria.ui.widget.AsyncImageView;

import java.util.ArrayList;

/**
 * Description: 卡列表
 * 
 */
public final class CardListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Card> cards = null;

	public CardListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	public Card getCard(int position) {
		return cards.get(position);
	}
	
	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so a list already on
	 * screen keeps its old rows until refreshed.
	 */
	public void setCards(ArrayList<Card> cards) {
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return (cards == null) ? 0 : cards.size();
	}

	@Override
	public Object getItem(int position) {
		return getCard(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.gocards_homepage_listviews_layout, null);
			holder = new CardHolder();
			holder.image = (AsyncImageView) convertView
					.findViewById(R.id.BlockBlock);
			holder.name = (TextView) convertView.findViewById(R.id.brandTitle);
			convertView.setTag(holder);
		} else {
			holder = (CardHolder) convertView.getTag();
		}

		if (cards != null) {
			holder.image.setImageUrl(cards.get(position).getBgUrl());
			if (cards.get(position).isIssbcode()) {
				// Visibility is set in both branches so a recycled row never keeps a name shown
				// for an earlier card.
				holder.name.setVisibility(View.VISIBLE);
				holder.name.setText(cards.get(position).getName());
			} else {
				holder.name.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
