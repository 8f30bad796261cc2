/*
 * Lays out merchants three to a row: row n shows the merchants at indices 3n, 3n+1 and 3n+2 in the
 * three cells of a merchant_grid_item view. Rows have a fixed height of 95 density-independent
 * units. The child views of all three cells are cached in a MerchantGridHolder on the row's tag.
 * Each bound cell gets a new MerchantGridClickListener carrying that merchant's id and name, which
 * starts the detail screen through this adapter's context. Cells past the end of the list are
 * hidden and disabled, and populated cells restore their visibility, because a recycled row may
 * come from either state.
 */
package com.zalleria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.Merchant;
import com.zalleria.ui.widget.AsyncImageView;
import com.zalleria.util.DisplayUtil;

import java.util.ArrayList;

public final class MerchantGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Merchant> merchants = null;
	/**
	 * The default of 1 is replaced by the display density in the constructor.
	 */
	private float density = 1;
	private int itemHeight = 0;

	/**
	 * Package-visible so MerchantGridClickListener can start activities from it.
	 */
	Context context;

	public MerchantGridAdapter(Context context, ArrayList<Merchant> merchants) {

		this.context = context;
		this.merchants = merchants;
		this.inflater = LayoutInflater.from(this.context);

		this.density = DisplayUtil.getDensity(context);

		// Row height in pixels, truncated to int: for example 95 at density 1 and 190 at density
		// 2.
		this.itemHeight = (int) (95.0f * density);
	}

	/**
	 * Replaces any listener already on the cell, so a recycled cell opens the merchant it now
	 * shows, not the one it showed before.
	 */
	private void bindClick(View v, int merId, String merName) {
		v.setOnClickListener(new MerchantGridClickListener(this, merId, merName));
	}

	// one row holds three merchants
	@Override
	public int getCount() {
		// The row count is the merchant count divided by three, rounded up: 6 merchants give 2
		// rows, and 7 give 2 + 1 = 3.
		return merchants == null ? 0 : ((merchants.size() % 3) == 0 ? merchants.size() / 3 : ((merchants.size() / 3) + 1));
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MerchantGridHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.merchant_grid_item, null);

			// Applied only on inflation; recycled rows keep the same layout params.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.itemHeight));

			holder = new MerchantGridHolder();

			holder.cell1 = (RelativeLayout) convertView.findViewById(R.id.cell1);
			holder.cell2 = (RelativeLayout) convertView.findViewById(R.id.cell2);
			holder.cell3 = (RelativeLayout) convertView.findViewById(R.id.cell3);

			holder.cardIcon1 = (ImageView) holder.cell1.findViewById(R.id.cardIcon);
			holder.cardIcon2 = (ImageView) holder.cell2.findViewById(R.id.cardIcon);
			holder.cardIcon3 = (ImageView) holder.cell3.findViewById(R.id.cardIcon);

			holder.logo1 = (AsyncImageView) holder.cell1.findViewById(R.id.logo);
			holder.logo2 = (AsyncImageView) holder.cell2.findViewById(R.id.logo);
			holder.logo3 = (AsyncImageView) holder.cell3.findViewById(R.id.logo);

			holder.eventsLabel1 = (TextView) holder.cell1.findViewById(R.id.events_label);
			holder.eventsLabel2 = (TextView) holder.cell2.findViewById(R.id.events_label);
			holder.eventsLabel3 = (TextView) holder.cell3.findViewById(R.id.events_label);

			holder.name1 = (TextView) holder.cell1.findViewById(R.id.itemName);
			holder.name2 = (TextView) holder.cell2.findViewById(R.id.itemName);
			holder.name3 = (TextView) holder.cell3.findViewById(R.id.itemName);

			convertView.setTag(holder);
		} else {
			holder = (MerchantGridHolder) convertView.getTag();
		}

		if (merchants != null) {

			// Holds for every position below getCount, since each row starts with at least one
			// merchant.
			if (merchants.size() > (position * 3)) {
				Merchant currentMerchant = merchants.get(position * 3);

				bindClick(holder.cell1, currentMerchant.getId(), currentMerchant.getName());

				holder.logo1.setImageUrl(currentMerchant.getLogo());
				holder.name1.setText(currentMerchant.getName());

				if (currentMerchant.getEvents() > 0) {
					holder.eventsLabel1.setVisibility(View.VISIBLE);
					holder.cell1.setEnabled(true);
				} else {
					holder.eventsLabel1.setVisibility(View.GONE);
				}

				// INVISIBLE keeps the icon's space in a populated cell; GONE is used only for
				// empty cells.
				if (currentMerchant.isIscardico()) {
					holder.cardIcon1.setVisibility(View.VISIBLE);
				} else {
					holder.cardIcon1.setVisibility(View.INVISIBLE);
				}
			}

			// Example: with 7 merchants, row 2 starts at index 6; indices 7 and 8 are out of
			// range, so cells 2 and 3 take their hiding branches.
			if (merchants.size() > (position * 3 + 1)) {
				Merchant currentMerchant = merchants.get(position * 3 + 1);

				// Undoes the hiding a recycled row may have applied while this cell was empty.
				holder.logo2.setVisibility(View.VISIBLE);
				holder.name2.setVisibility(View.VISIBLE);
				holder.eventsLabel2.setVisibility(View.VISIBLE);
				holder.cell2.setEnabled(true);

				bindClick(holder.cell2, currentMerchant.getId(), currentMerchant.getName());

				holder.logo2.setImageUrl(currentMerchant.getLogo());
				holder.name2.setText(currentMerchant.getName());

				if (currentMerchant.getEvents() > 0) {
					holder.eventsLabel2.setVisibility(View.VISIBLE);
				} else {
					holder.eventsLabel2.setVisibility(View.GONE);
				}

				if (currentMerchant.isIscardico()) {
					holder.cardIcon2.setVisibility(View.VISIBLE);
				} else {
					holder.cardIcon2.setVisibility(View.INVISIBLE);
				}
			} else {

				// No merchant for this cell, so it is disabled and its children are removed from
				// the layout.
				holder.cell2.setEnabled(false);

				holder.logo2.setVisibility(View.GONE);
				holder.name2.setVisibility(View.GONE);
				holder.eventsLabel2.setVisibility(View.GONE);

				holder.cardIcon2.setVisibility(View.GONE);
			}

			// Same rules as the second cell, for index 3n+2.
			if (merchants.size() > (position * 3 + 2)) {
				Merchant currentMerchant = merchants.get(position * 3 + 2);

				holder.logo3.setVisibility(View.VISIBLE);
				holder.name3.setVisibility(View.VISIBLE);
				holder.eventsLabel3.setVisibility(View.VISIBLE);
				holder.cell3.setEnabled(true);

				bindClick(holder.cell3, currentMerchant.getId(), currentMerchant.getName());

				holder.logo3.setImageUrl(currentMerchant.getLogo());
				holder.name3.setText(currentMerchant.getName());

				if (currentMerchant.getEvents() > 0) {
					holder.eventsLabel3.setVisibility(View.VISIBLE);
				} else {
					holder.eventsLabel3.setVisibility(View.GONE);
				}

				if (currentMerchant.isIscardico()) {
					holder.cardIcon3.setVisibility(View.VISIBLE);
				} else {
					holder.cardIcon3.setVisibility(View.INVISIBLE);
				}
			} else {

				holder.cell3.setEnabled(false);

				holder.logo3.setVisibility(View.GONE);
				holder.name3.setVisibility(View.GONE);
				holder.eventsLabel3.setVisibility(View.GONE);

				holder.cardIcon3.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
}
