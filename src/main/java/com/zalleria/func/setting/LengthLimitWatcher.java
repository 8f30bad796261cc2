/*
 * Caps the feedback text at 400 characters and keeps FeedBack.contentLength and countText in step
 * with each edit. onTextChanged cuts overlong text back to maxLength, and afterTextChanged then
 * records the length and writes 300 minus it into countText.
 */
package com.zalleria.func.setting;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public final class LengthLimitWatcher implements TextWatcher {
	final FeedBack feedBack;

	private int maxLength;
	private EditText editText;

	public LengthLimitWatcher(FeedBack feedBack, EditText editText) {
		this.feedBack = feedBack;

		this.maxLength = 400;
		this.editText = editText;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		feedBack.contentLength = s.length();
		if (feedBack.contentLength <= 400) {
			int remaining = 300 - feedBack.contentLength;
			feedBack.countText.setText(remaining + "");
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		Editable editable = editText.getText();
		int len = editable.length();

		// Truncating calls setText, which fires this watcher again. The nested call sees at most
		// 400 characters and changes nothing, so the recursion ends there.
		if (len > this.maxLength) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			String newStr = str.substring(0, maxLength);
			editText.setText(newStr);
			editable = editText.getText();
			// The old cursor end is restored but clamped to the new length, so a cursor at 410 in
			// 410 characters lands at 400.
			Selection.setSelection(
					editable,
					selEndIndex > editable.length() ? editable.length()
							: selEndIndex);
		}
	}
}
