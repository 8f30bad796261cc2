/*
 * Caches the three text views of one scan_result_item row.
 */
package com.zalleria.ui.adapter;

import android.widget.TextView;

final class ScanResultHolder {

	TextView eventIdText;
	TextView eventNameText;
	TextView useRecordIdText;
}
