/*
 * Limits the card-number field to DisplayUtil.CARD_NO_CHARS, while reporting a plain text input
 * type so a text keyboard is shown rather than a numeric one.
 */
package com.zalleria.func.card;

import android.text.InputType;
import android.text.method.NumberKeyListener;

import com.zalleria.util.DisplayUtil;

final class CardNoKeyListener extends NumberKeyListener {
	final AddCard addCard;

	CardNoKeyListener(AddCard addCard) {
	    super();
	    this.addCard = addCard;
	}

	@Override
	protected final char[] getAcceptedChars() {
	    return DisplayUtil.CARD_NO_CHARS;
	}

	@Override
	public final int getInputType() {
	    return InputType.TYPE_CLASS_TEXT;
	}
}
