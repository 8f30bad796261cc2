package com.zalleria.ui.adapter;

import android.content.Intent;
import android.view.View;

/**
 * Opens merchant detail through the zalleria_merdetail intent action, using the id and name captured
 * when the cell was bound.
 */
final class MerchantGridClickListener implements View.OnClickListener {

	final MerchantGridAdapter adapter;
	final int merchantId;
	final String merchantName;

	MerchantGridClickListener(MerchantGridAdapter adapter, int merId, String merName) {
		this.adapter = adapter;
		this.merchantId = merId;
		this.merchantName = merName;
	}

	@Override
	public void onClick(View v) {
		// This is an implicit intent, so only components filtering for this action receive it,
		// with merno and mername as extras.
		Intent intent = new Intent("zalleria_merdetail");
		intent.putExtra("merno", merchantId);
		intent.putExtra("mername", merchantName);

		// The adapter's context starts the activity; a non-Activity context would need
		// FLAG_ACTIVITY_NEW_TASK.
		adapter.context.startActivity(intent);

	}
}
