/*
 * Shows search results of three kinds, merchants, events and cards, in one list, either one kind
 * at a time or all three together depending on mode. Each setter for a result list inserts a
 * placeholder item named "X" at the front of a non-empty list, and getView draws that item as a
 * grey, disabled heading whose text is either the recommendation title or a kind-specific message.
 * In mode 0 the rows run merchants, then events, then cards, in getCount, getItem and getView
 * alike. getView reads the URL prefixes, mode and recommended flag on every bind.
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
import com.zalleria.entity.Search_Card;
import com.zalleria.entity.Search_Event;
import com.zalleria.entity.Search_Mer;
import com.zalleria.ui.widget.AsyncImageView;

import java.util.ArrayList;

/**
 * Description: 搜索适配器
 * 
 */
public final class SearchAdapter extends BaseAdapter {

	/**
	 * Read by getView to resolve the tip strings that head the found rows.
	 */
	Context context;
	private LayoutInflater inflater;

	/** 是否显示系统推荐标题 */
	boolean recommended = false;
	/** 搜索模式：0 全部，1 商家，2 优惠，3 卡，默认值为0 */
	int mode;
	/** 地址前缀 */
	String logoBaseUrl;
	/**
	 * Prefix joined to each card's getCardurl value for card images; merchant and event logos use
	 * logoBaseUrl instead.
	 */
	String cardBaseUrl;
	String extraUrl;
	/** 集合 */
	ArrayList<Search_Mer> merchants;
	/**
	 * Like merchants, cards and events begin with an "X" placeholder once set with a non-empty
	 * list, so a list with n results holds n + 1 items.
	 */
	ArrayList<Search_Card> cards;
	ArrayList<Search_Event> events;

	/** 构造函数 */
	public SearchAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Returns the stored events list, with the placeholder at index 0 when one was added.
	 */
	public ArrayList<Search_Event> getEvents() {
		return events;
	}

	/**
	 * No notifyDataSetChanged call is made here, so a list already showing rows keeps them until
	 * it is refreshed.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setCardBaseUrl(String cardBaseUrl) {
		this.cardBaseUrl = cardBaseUrl;
	}

	public void setCards(ArrayList<Search_Card> cards) {
		// The placeholder goes into the caller's list object itself, so that list grows by one; a
		// null or empty list gets none.
		this.cards = cards;
		if ((this.cards != null) && (this.cards.size() > 0)) {
			// getView draws any card whose card name equals "X", ignoring case, as the heading
			// row.
			Search_Card card = new Search_Card("X");
			this.cards.add(0, card);
		}
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public void setLogoBaseUrl(String logoBaseUrl) {
		this.logoBaseUrl = logoBaseUrl;
	}

	public void setMerchants(ArrayList<Search_Mer> merchants) {
		this.merchants = merchants;
		if ((this.merchants != null) && (this.merchants.size() > 0)) {
			Search_Mer merchant = new Search_Mer("X");
			this.merchants.add(0, merchant);
		}
	}

	public void setExtraUrl(String extraUrl) {
		this.extraUrl = extraUrl;
	}

	public void setEvents(ArrayList<Search_Event> events) {
		this.events = events;

		if ((this.events != null) && (this.events.size() > 0)) {
			Search_Event event = new Search_Event("X");
			this.events.add(0, event);
		}
	}

	/**
	 * Counts the mode's own list, placeholder included; mode 0 counts all three lists.
	 */
	@Override
	public int getCount() {
		int merNum = 0;
		int eventNum = 0;
		int cardNum = 0;

		if (this.cards != null) {
			cardNum = cards.size();
		}
		if (this.merchants != null) {
			merNum = merchants.size();
		}
		if (this.events != null) {
			eventNum = events.size();
		}

		switch (mode) {
		case 1:
			return merNum;
		case 2:
			return eventNum;
		case 3:
			return cardNum;
		default:
			// Any mode other than 1, 2 or 3 counts all three lists, while getItem returns null for
			// modes outside 0 to 3.
			return cardNum + merNum + eventNum;
		}

	}

	@Override
	public Object getItem(int position) {
		Object result = null;

		switch (mode) {
		case 1:
			result = merchants.get(position);
			break;
		case 2:
			result = events.get(position);
			break;
		case 3:
			result = cards.get(position);
			break;
		case 0:
			// With 3 merchant items and 2 event items, position 4 gives events.get(1) and position
			// 6 gives cards.get(1). Both merchants and events must be non-null here, since their
			// sizes are read.
			if (position < merchants.size()) {
				result = merchants.get(position);
			} else if ((position >= merchants.size())
					&& position < (merchants.size() + events.size())) {
				result = events.get(position - merchants.size());
			} else if (position >= (merchants.size() + events.size())) {
				result = cards.get(position - merchants.size() - events.size());
			}
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder;
		// A new row inflates the one layout holding all three sub-layouts, merchant, event and
		// card, and caches every view in a SearchViewHolder; later binds only toggle which parts
		// show.
		if (null == convertView) {
			convertView = inflater.inflate(
					R.layout.onsale_search_maincontent_listview, null);
			holder = new SearchViewHolder();

			// 图标框
			holder.image = (AsyncImageView) convertView
					.findViewById(R.id.saleMerchantLogoImage);
			// 商家
			holder.name = (TextView) convertView
					.findViewById(R.id.brandTitle);
			// 搜索提示和特殊提示
			holder.tip = (TextView) convertView
					.findViewById(R.id.blueFollowMerchantBtnTxt);

			holder.followText = (TextView) convertView
					.findViewById(R.id.leftDistanceTopMoneyTxt);
			holder.descText = (TextView) convertView
					.findViewById(R.id.leftDistanceBottomTxt);

			// 布局A
			holder.merchantLayout = (LinearLayout) convertView
					.findViewById(R.id.leftOnsaleLinearLayout);

			// 布局B
			holder.eventLayout = (LinearLayout) convertView
					.findViewById(R.id.rightOnsaleLinearLayout);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.rightDistanceMoneyTxt);
			holder.countText = (TextView) convertView
					.findViewById(R.id.rightDistanceTopTxt);
			holder.eventNameText = (TextView) convertView
					.findViewById(R.id.leftDistanceTxt);

			// 布局C
			holder.cardLayout = (LinearLayout) convertView
					.findViewById(R.id.cardOnsaleLinearLayout);
			holder.cardDescText = (TextView) convertView
					.findViewById(R.id.cardDistanceTxt);

			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}

		// 模式
		// Mode 0 draws each row as the mode of its own list would, at its place in that list,
		// in getItem's order: merchants, then events, then cards.
		int rowMode = mode;
		if (rowMode == 0) {
			// Null lists count as empty here, and position is rebased to an index within the
			// chosen list.
			int merNum = (merchants == null) ? 0 : merchants.size();
			int eventNum = (events == null) ? 0 : events.size();
			if (position < merNum) {
				rowMode = 1;
			} else if (position < merNum + eventNum) {
				rowMode = 2;
				position -= merNum;
			} else {
				rowMode = 3;
				position -= merNum + eventNum;
			}
		}
		switch (rowMode) {
		case 1:
			// The placeholder check comes first; each branch below sets the visibility of the
			// holder views it depends on, because a recycled row may have been drawn as any of the
			// three kinds.
			if (!TextUtils.isEmpty(merchants.get(position).getMername())
					&& merchants.get(position).getMername()
							.equalsIgnoreCase("X")) {

				// 把空白的占位符隐藏
				holder.image.setVisibility(View.GONE);
				holder.name.setVisibility(View.GONE);
				holder.tip.setVisibility(View.VISIBLE);
				holder.followText.setVisibility(View.GONE);
				holder.descText.setVisibility(View.GONE);
				holder.eventNameText.setVisibility(View.GONE);
				holder.eventLayout.setVisibility(View.GONE);
				holder.merchantLayout.setVisibility(View.GONE);
				holder.cardLayout.setVisibility(View.GONE);

				// The same recommended flag picks the heading text for all three kinds.
				if (recommended) {
					holder.tip.setText("系统推荐");
				} else {
					holder.tip.setText(context
							.getString(R.string.search_without_merchant));
				}

				// 灰色
				convertView.setBackgroundResource(R.drawable.local_listview_gray);
				convertView.setEnabled(false);
			} else {
				// 显示图标
				holder.image.setVisibility(View.VISIBLE);
				holder.name.setVisibility(View.VISIBLE);
				holder.tip.setVisibility(View.GONE);
				holder.eventNameText.setVisibility(View.GONE);
				holder.followText.setVisibility(View.VISIBLE);
				holder.descText.setVisibility(View.VISIBLE);
				holder.merchantLayout.setVisibility(View.VISIBLE);
				holder.eventLayout.setVisibility(View.GONE);
				holder.cardLayout.setVisibility(View.GONE);

				// The image URL is logoBaseUrl joined to the merchant's logo path with no
				// separator added.
				holder.image.setImageUrl(logoBaseUrl
						+ merchants.get(position).getMerlogo());
				holder.name.setText(merchants.get(position).getMername());
				// Appending "" turns the value into a String, so setText takes it as text rather
				// than, for an int, as a string resource ID.
				holder.followText.setText(merchants.get(position).getFollownum()
						+ "");
				holder.descText.setText(merchants.get(position).getMertext());

				// 白色
				convertView.setBackgroundResource(R.drawable.card_listview_white);
				convertView.setEnabled(true);
			}
			break;

		case 2:
			// The event and card branches draw nothing when their list is null or empty, leaving
			// the row as last bound.
			if (null != events && events.size() > 0) {
				String name = events.get(position).getEname();
				if (!TextUtils.isEmpty(name)
						&& name.equalsIgnoreCase("X")) {
					// 把空白的占位符隐藏
					holder.eventLayout.setVisibility(View.GONE);
					holder.merchantLayout.setVisibility(View.GONE);
					holder.cardLayout.setVisibility(View.GONE);

					holder.eventNameText.setVisibility(View.GONE);
					holder.descText.setVisibility(View.GONE);
					holder.image.setVisibility(View.GONE);
					holder.name.setVisibility(View.GONE);

					holder.tip.setVisibility(View.VISIBLE);
					if (recommended) {
						holder.tip.setText("系统推荐");
					} else {
						holder.tip.setText(context
								.getString(R.string.search_without_event));
					}

					// 灰色
					convertView
							.setBackgroundResource(R.drawable.local_listview_gray);
					convertView.setEnabled(false);
				}
				else {
					// 显示布局B
					holder.eventLayout.setVisibility(View.VISIBLE);
					holder.merchantLayout.setVisibility(View.GONE);
					holder.cardLayout.setVisibility(View.GONE);

					holder.eventNameText.setVisibility(View.VISIBLE);
					holder.merchantLayout.setVisibility(View.GONE);
					holder.descText.setVisibility(View.GONE);

					holder.image.setVisibility(View.VISIBLE);
					holder.name.setVisibility(View.VISIBLE);
					holder.tip.setVisibility(View.GONE);

					// Two integer divisions: an etime of 3000 gives 3000 / 60 = 50, then 50 / 24 =
					// 2.
					int days = events.get(position).getEtime() / 60 / 24;

					holder.image.setImageUrl(logoBaseUrl
							+ events.get(position).getMerlogo());
					holder.name.setText(events.get(position).getMername());
					holder.eventNameText.setText(events.get(position).getEname());
					// Count and days are appended to "" for the same reason as the follower count.
					holder.countText.setText(events.get(position).getPcount()
							+ "");
					holder.timeText.setText(days + "");

					// 白色
					convertView
							.setBackgroundResource(R.drawable.card_listview_white);
					convertView.setEnabled(true);
				}
			}
			break;
		case 3:
			if (null != cards && cards.size() > 0) {
				// Card rows test getCardname for the placeholder but show getMername as the title.
				if (!TextUtils.isEmpty(cards.get(position).getCardname())
						&& cards.get(position).getCardname()
								.equalsIgnoreCase("X")) {
					// 把空白的占位符隐藏
					holder.eventLayout.setVisibility(View.GONE);
					holder.merchantLayout.setVisibility(View.GONE);
					holder.cardLayout.setVisibility(View.GONE);

					holder.eventNameText.setVisibility(View.GONE);
					holder.descText.setVisibility(View.GONE);
					holder.image.setVisibility(View.GONE);
					holder.name.setVisibility(View.GONE);

					holder.tip.setVisibility(View.VISIBLE);
					if (recommended) {
						holder.tip.setText("系统推荐");
					} else {
						holder.tip.setText(context
								.getString(R.string.search_without_card));
					}

					// 灰色
					convertView
							.setBackgroundResource(R.drawable.local_listview_gray);
					convertView.setEnabled(false);
				}
				else {
					// 显示布局C
					holder.eventLayout.setVisibility(View.GONE);
					holder.merchantLayout.setVisibility(View.GONE);
					holder.eventNameText.setVisibility(View.GONE);
					holder.descText.setVisibility(View.GONE);

					holder.cardLayout.setVisibility(View.VISIBLE);
					holder.image.setVisibility(View.VISIBLE);
					holder.name.setVisibility(View.VISIBLE);
					holder.tip.setVisibility(View.GONE);

					holder.image.setImageUrl(cardBaseUrl
							+ cards.get(position).getCardurl());
					holder.name.setText(cards.get(position).getMername());
					holder.cardDescText
							.setText(cards.get(position).getMertext());

					// 白色
					convertView
							.setBackgroundResource(R.drawable.card_listview_white);
					convertView.setEnabled(true);
				}
			}
			break;
		default:
			break;
		}
		return convertView;
	}
}
