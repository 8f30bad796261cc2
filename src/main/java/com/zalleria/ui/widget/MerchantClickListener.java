/*
 * Opens the merchant detail screen for one merchant when clicked, passing its number under the
 * merno extra and its name under mername, started from the ad view's context.
 */
package com.zalleria.ui.widget;

import android.content.Intent;
import android.view.View;

import com.zalleria.func.merchant.MerchantDetail;

final class MerchantClickListener implements View.OnClickListener {

	private final ADView view;
	private final int merchantNo;
	private final String merchantName;

	MerchantClickListener(ADView view, int merchantNo, String merchantName) {
		this.view = view;
		this.merchantNo = merchantNo;
		this.merchantName = merchantName;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(view.context, MerchantDetail.class);
		intent.putExtra("merno", this.merchantNo);
		intent.putExtra("mername", this.merchantName);
		view.context.startActivity(intent);
	}
}
