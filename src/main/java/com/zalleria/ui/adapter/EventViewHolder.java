/*
 * Holds the child views of one event_item row, looked up once on inflation and reused through the
 * row's tag.
 */
package com.zalleria.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zalleria.ui.widget.AsyncImageView;

final class EventViewHolder {

	AsyncImageView logo;
	TextView deadline;
	TextView users;
	TextView name;
	ImageView recommendIcon;
	TextView merchantName;
}
