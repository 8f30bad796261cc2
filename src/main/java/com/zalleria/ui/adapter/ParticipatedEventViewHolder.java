/*
 * Caches the three text views of one participated_event_item row.
 */
package com.zalleria.ui.adapter;

import android.widget.TextView;

final class ParticipatedEventViewHolder {

	TextView nameText;
	TextView participantText;
	TextView daysText;
}
