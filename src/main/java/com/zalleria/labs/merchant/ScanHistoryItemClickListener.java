/*
 * Opens ScanHistoryDetailActivity for a tapped history row, passing that row's date and the
 * current shop id.
 */
package com.zalleria.labs.merchant;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ScanHistoryItemClickListener
		implements AdapterView.OnItemClickListener {
	final ScanHistoryActivity activity;

	ScanHistoryItemClickListener(ScanHistoryActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, ScanHistoryDetailActivity.class);
		// The position indexes the activity's scanHistories directly, because the adapter wraps
		// that list; the extra names match what the detail screen reads.
		intent.putExtra("time", activity.scanHistories.get(position).getDate());
		intent.putExtra("shopid", activity.shopId);
		activity.startActivity(intent);
	}
}
