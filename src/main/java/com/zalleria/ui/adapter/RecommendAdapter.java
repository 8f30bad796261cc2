/*
 * Renders one recommend_item row per RecommendMerchant: a type icon and name plus up to three
 * merchant logos from that recommendation's merchant list. Tapping a logo starts the merchant
 * detail action through RecommendMerchantClickListener. Tapping the row container starts the
 * merchant list for the type through RecommendTypeClickListener. Both listeners reach this
 * adapter's context. Views are cached in a RecommendHolder on each row's tag, and every bind sets
 * all three logo slots, so recycled rows show no stale merchants.
 */
package com.zalleria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleria.R;
import com.zalleria.entity.RecommendMerchant;
import com.zalleria.ui.widget.AsyncImageView;

import java.util.ArrayList;

public final class RecommendAdapter extends BaseAdapter {

	private ArrayList<RecommendMerchant> recommendations = null;

	/**
	 * Package-visible so the click listeners can start activities from it.
	 */
	Context context;

	public RecommendAdapter(Context context, ArrayList<RecommendMerchant> recommendations) {
		this.context = context;
		this.recommendations = recommendations;
	}

	private void bindClick(View v, int merId, String merName) {
		v.setOnClickListener(new RecommendMerchantClickListener(this, merId, merName));
	}

	@Override
	public int getCount() {
		return recommendations == null ? 0 : recommendations.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the RecommendMerchant.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendHolder holder = null;

		if (convertView == null) {
			// The inflater comes from the parent's context, not the stored one.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_item, null);

			holder = new RecommendHolder();
			holder.logo1 = (AsyncImageView) convertView.findViewById(R.id.recommend_merchant_1);
			holder.logo2 = (AsyncImageView) convertView.findViewById(R.id.recommend_merchant_2);
			holder.logo3 = (AsyncImageView) convertView.findViewById(R.id.recommend_merchant_3);

			holder.typeIcon = (AsyncImageView) convertView.findViewById(R.id.icon);

			holder.typeName = (TextView) convertView.findViewById(R.id.itemName);

			holder.container = (LinearLayout) convertView.findViewById(R.id.recommend_container);

			convertView.setTag(holder);
		} else {
			holder = (RecommendHolder) convertView.getTag();
		}

		if (recommendations != null) {

			RecommendMerchant current = recommendations.get(position);

			// getMerchants() must be non-null; only its first three entries are shown.
			int counts = current.getMerchants().size();

			holder.typeIcon.setImageUrl(current.getTypeIcon());

			// Example: a count of 2 fills logos 1 and 2, and logo 3 takes its empty branch.
			if (counts > 0) {
				bindClick(holder.logo1, current.getMerchants().get(0).getId(), current.getMerchants().get(0).getName());

				holder.logo1.setImageUrl(current.getMerchants().get(0).getLogo());
				holder.logo1.setVisibility(View.VISIBLE);
				holder.logo1.setEnabled(true);

			} else {
				// Clearing the URL drops a recycled logo's old picture, and INVISIBLE keeps the
				// slot's space, so the remaining logos stay in place.
				holder.logo1.setImageUrl("");
				holder.logo1.setVisibility(View.INVISIBLE);
				holder.logo1.setEnabled(false);
			}

			if (counts > 1) {
				bindClick(holder.logo2, current.getMerchants().get(1).getId(), current.getMerchants().get(1).getName());

				holder.logo2.setImageUrl(current.getMerchants().get(1).getLogo());
				holder.logo2.setVisibility(View.VISIBLE);
				holder.logo2.setEnabled(true);
			} else {
				holder.logo2.setImageUrl("");
				holder.logo2.setVisibility(View.INVISIBLE);
				holder.logo2.setEnabled(false);
			}

			if (counts > 2) {
				bindClick(holder.logo3, current.getMerchants().get(2).getId(), current.getMerchants().get(2).getName());

				holder.logo3.setImageUrl(current.getMerchants().get(2).getLogo());
				holder.logo3.setVisibility(View.VISIBLE);
				holder.logo3.setEnabled(true);
			} else {
				holder.logo3.setImageUrl("");
				holder.logo3.setVisibility(View.INVISIBLE);
				holder.logo3.setEnabled(false);
			}

			holder.typeName.setText(current.getTypeName());

			// A new listener on each bind ties the container to the recommendation now shown,
			// replacing the one from a recycled row.
			holder.container.setOnClickListener(new RecommendTypeClickListener(this, current));
		}

		return convertView;
	}
}
