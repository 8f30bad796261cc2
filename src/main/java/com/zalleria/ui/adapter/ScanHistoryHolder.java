/*
 * Caches the date and count text views of one scan_history_item row.
 */
package com.zalleria.ui.adapter;

import android.widget.TextView;

final class ScanHistoryHolder {

	TextView dateText;
	TextView countText;
}
