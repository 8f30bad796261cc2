/*
 * Caches a city row's header and name views, filled in by CityAdapter.getView.
 */
package com.zalleria.ui.adapter;

import android.widget.TextView;

/**
 * Description: 城市保存器
 * 
 * 
 */
final class CityViewHolder {
	
	TextView header;
	TextView cityName;

}
