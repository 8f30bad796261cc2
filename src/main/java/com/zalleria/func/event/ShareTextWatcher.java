/*
 * After every edit, sets the share screen's remaining-character counter to 140 minus the text
 * length.
 */
package com.zalleria.func.event;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

final class ShareTextWatcher implements TextWatcher {
	
	final EventShare eventShare;
	
	ShareTextWatcher(EventShare eventShare) {
		this.eventShare = eventShare;
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		eventShare.remainingCountView.setText("" + (140 - editable.length()));
		// At or past the limit it shows a warning and clamps the counter. For example, 150
		// characters first shows -10 and then 0. The text itself is not cut.
		if (140 - editable.length() <= 0) {
			Toast.makeText(eventShare, "最大支持长度140", Toast.LENGTH_SHORT).show();
			eventShare.remainingCountView.setText("0");
		}
	}
}
