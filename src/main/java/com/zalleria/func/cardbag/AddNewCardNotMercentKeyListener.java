/*
 * Limits typing in an AddNewCardNotMercent field to DisplayUtil.ACCEPTED_CHARS. It still reports a
 * plain text input type, so a text keyboard is offered instead of a number pad.
 */
package com.zalleria.func.cardbag;

import android.text.InputType;
import android.text.method.NumberKeyListener;

import com.zalleria.util.DisplayUtil;

/***
 *类用途：添加新卡（非商户）的输入监听器
 */
final class AddNewCardNotMercentKeyListener extends NumberKeyListener {

	final AddNewCardNotMercent mercent;
	
	AddNewCardNotMercentKeyListener(AddNewCardNotMercent mercent) {
		this.mercent = mercent;
	}

	@Override
	protected final char[] getAcceptedChars() {

		return DisplayUtil.ACCEPTED_CHARS;
	}

	@Override
	public final int getInputType() {

		return InputType.TYPE_CLASS_TEXT;
	}
}
