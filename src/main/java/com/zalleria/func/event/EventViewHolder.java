/*
 * Caches one row's looked-up views so EventAdapter refills recycled rows without repeating
 * findViewById.
 */
package com.zalleria.func.event;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class EventViewHolder {
	TextView idText;
	TextView nameText;
	TextView couponText;
	TextView dateText;
	TextView countText;
	LinearLayout normalLayout;
	RelativeLayout usedLayout;

}
