package com.zalleria.ui.adapter;

import android.widget.TextView;

/**
 * Description: 搜索标题保存器; ScanHistoryDetailAdapter also uses it.
 * 
 * @File SearchTitleHolder.java
 * 
 */
final class SearchTitleHolder {

	/**
	 * Holds the title row's text views so they are looked up once per row.
	 */
	TextView titleText;

	TextView subtitleText;

	TextView tipText;

	TextView valueText;
}
