package com.zalleria.func.personcenter;

import android.widget.TextView;

/**
 * Holds the row views of a message item so getView skips repeated findViewById calls.
 */
final class MessageViewHolder {
	TextView infoView;//信息
	TextView dateView;//日期
	TextView titleView;//标题
	TextView actionView;//立即参加
}
