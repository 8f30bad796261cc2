package com.zalleria.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.zalleria.entity.RecommendMerchant;

/**
 * Opens the merchant list for a recommendation type through the zalleria_merchant_list action,
 * passing the type id.
 */
final class RecommendTypeClickListener implements View.OnClickListener {

	final RecommendAdapter adapter;
	final RecommendMerchant recommendation;

	RecommendTypeClickListener(RecommendAdapter adapter, RecommendMerchant recommendation) {
		this.adapter = adapter;
		this.recommendation = recommendation;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent("zalleria_merchant_list");
		// The type id is sent under the extra key "id".
		intent.putExtra("id", recommendation.getTypeId());

		adapter.context.startActivity(intent);
	}
}
