/*
 * Starts the "zalleria_merdetail" action through the adapter's context, passing the merchant id
 * and name captured when the logo was bound as the "merno" and "mername" extras.
 */
package com.zalleria.ui.adapter;

import android.content.Intent;
import android.view.View;

final class RecommendMerchantClickListener implements View.OnClickListener {

	final RecommendAdapter adapter;
	final int merchantId;
	final String merchantName;

	RecommendMerchantClickListener(RecommendAdapter adapter, int merId, String merName) {
		this.adapter = adapter;
		this.merchantId = merId;
		this.merchantName = merName;
	}

	@Override
	public void onClick(View v) {
		// The action must resolve to an activity; otherwise startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent("zalleria_merdetail");
		intent.putExtra("merno", merchantId);
		intent.putExtra("mername", merchantName);

		adapter.context.startActivity(intent);

	}
}
