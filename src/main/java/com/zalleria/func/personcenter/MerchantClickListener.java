/*
 * Opens MerchantDetail for the merchant a message links to. It passes the merchant number as the
 * "merno" extra and a blank "mername", and starts the activity from the adapter's context.
 */
package com.zalleria.func.personcenter;

import android.content.Intent;
import android.view.View;

import com.zalleria.func.merchant.MerchantDetail;

final class MerchantClickListener implements android.view.View.OnClickListener {

	private final MessageCenterAdapter adapter;
	private final int merchantNo;

	MerchantClickListener(MessageCenterAdapter adapter, int merno) {
		super();
		this.adapter = adapter;
		merchantNo = merno;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapter.context, MerchantDetail.class);
		intent.putExtra("merno", merchantNo);
		intent.putExtra("mername", "");
		adapter.context.startActivity(intent);
	}

}
