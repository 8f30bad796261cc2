package com.zalleria.ui.adapter;

import android.widget.TextView;

/**
 * Caches the four text views of a row; ScanHistoryDetailAdapter also uses it.
 */
final class SearchTitleHolder {

	TextView titleText;
	TextView subtitleText;
	TextView tipText;
	TextView valueText;
}
