/*
 * Runs CardBag's card search whenever its watched text changes, so results follow the typed text
 * without a search button.
 */
package com.zalleria.func.cardbag;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 
 * <pre>
 * < CardBag 文本监听 >
 * </pre>
 */
final class CardBagTextWatcher implements TextWatcher {

    final CardBag bag;

    CardBagTextWatcher(CardBag bag) {
        this.bag = bag;
    }

    /**
     * Fires after every edit, including deletions and clearing the field, so the search also runs
     * on empty text.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        bag.searchCards();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
