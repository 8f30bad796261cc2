/*
 * Opens the URI of one ad detail with a view intent, started from the context of the ad view the
 * listener was built for.
 */
package com.zalleria.ui.widget;

import android.content.Intent;
import android.view.View;

import com.zalleria.entity.ZalleriaAD.ADDetail;

final class ADDetailClickListener implements View.OnClickListener {

	private final ADView view;
	private final ADDetail detail;

	ADDetailClickListener(ADView view, ADDetail detail) {
		this.view = view;
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		view.context.startActivity(new Intent(Intent.ACTION_VIEW, this.detail.getUri()));
	}
}
