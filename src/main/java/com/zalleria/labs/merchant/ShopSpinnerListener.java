/*
 * Reloads MerConsoleActivity's scan history every time the shop spinner selection changes; a
 * cleared selection does nothing.
 */
package com.zalleria.labs.merchant;

import android.view.View;
import android.widget.AdapterView;

final class ShopSpinnerListener
		implements AdapterView.OnItemSelectedListener {
	final MerConsoleActivity activity;

	ShopSpinnerListener(MerConsoleActivity activity) {
		this.activity = activity;
	}

	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		activity.refreshRecords();
	}

	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
