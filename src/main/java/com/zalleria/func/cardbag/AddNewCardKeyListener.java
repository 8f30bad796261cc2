/*
 * Limits typing in an AddNewCard field to the characters in DisplayUtil.ACCEPTED_CHARS. It still
 * reports a plain text input type, so a text keyboard is offered rather than a number pad.
 */
package com.zalleria.func.cardbag;

import android.text.InputType;
import android.text.method.NumberKeyListener;

import com.zalleria.util.DisplayUtil;

/**
 * 添加新卡的输入监听器
 * 
 */
final class AddNewCardKeyListener extends NumberKeyListener {
    final AddNewCard addNewCard;

    AddNewCardKeyListener(AddNewCard addNewCard) {
        this.addNewCard = addNewCard;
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
