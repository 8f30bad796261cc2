/*
 * Click handler that makes ShopActivity run loadShops whenever its view is clicked.
 */
package com.zalleria.func.merchant;

import android.view.View;

final class ShopRefreshClickListener implements View.OnClickListener {
	final ShopActivity shopActivity;

	ShopRefreshClickListener(ShopActivity shopActivity) {
		super();
		this.shopActivity = shopActivity;
	}

	@Override
	public final void onClick(View v) {
		// All the work is left to shopActivity.loadShops().
		shopActivity.loadShops();
	}
}
