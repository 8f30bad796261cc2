/*
 * Binds a list of Card entries to grid cells, drawing each entry either as a merchant heading or
 * as a card with logo, merchant name and card number. An entry is a heading when its merchant name
 * appears in merchantNames and its card number is empty, so heading entries sit in the same cards
 * list as the card entries they head. Cell views are recycled through a CardGridHolder kept in
 * each view's tag.
 */
package com.zalleria.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.Card;
import com.zalleria.ui.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 卡网格适配器
 * 
 */
public final class CardGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Card> cards = null;
	private ArrayList<Card> selectedCards = null;
	/**
	 * Merchant names that mark heading entries; must be non-null whenever cards is non-null,
	 * because getView calls contains on it.
	 */
	List<String> merchantNames = null;

	public CardGridAdapter(Context context, ArrayList<Card> cards,
			List<String> merchantNames) {
		this.context = context;
		this.cards = cards;
		this.merchantNames = merchantNames;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return (cards == null) ? 0 : cards.size();
	}

	@Override
	public Object getItem(int position) {
		cards.size();
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardGridHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.card_gridview_layout, null);
			holder = new CardGridHolder();
			holder.image = (AsyncImageView) convertView
					.findViewById(R.id.saleMerchantLogoImage);
			holder.name = (TextView) convertView.findViewById(R.id.cardLabel);
			holder.cardNo = (TextView) convertView.findViewById(R.id.CardNo);
			holder.tip = (TextView) convertView.findViewById(R.id.blueFollowMerchantBtnTxt);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.cardInfoLinearLayout);

			// The holder is kept in the tag so a recycled cell skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (CardGridHolder) convertView.getTag();
		}

		if (cards != null) {
			// 没有卡号的商家名条目作为分组标题显示
			if (merchantNames.contains(cards.get(position).getMername())
					&& TextUtils.isEmpty(cards.get(position).getCardno())) {
				holder.tip.setText(cards.get(position).getMername()
						.toUpperCase());

				// Both branches set every visibility, background and enabled state, because a
				// recycled cell may still carry the other branch's settings.
				holder.layout.setVisibility(View.GONE);
				holder.image.setVisibility(View.GONE);
				holder.tip.setVisibility(View.VISIBLE);

				convertView.setBackgroundResource(R.drawable.local_listview_gray);
				convertView.setEnabled(false);
			} else {
				holder.image.setImageUrl(cards.get(position).getBgUrl());
				holder.name.setText(cards.get(position).getMername());
				// The number is appended to a fixed label, so a card number of 123 shows as
				// "卡号：123".
				holder.cardNo.setText("卡号："
						+ cards.get(position).getCardno());

				holder.layout.setVisibility(View.VISIBLE);
				holder.image.setVisibility(View.VISIBLE);
				holder.tip.setVisibility(View.GONE);

				convertView
						.setBackgroundResource(R.drawable.card_listview_white);
				convertView.setEnabled(true);

			}
		}
		return convertView;
	}
}
