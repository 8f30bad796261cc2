package com.zalleria.helper;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Checks of form fields.
 */
public final class InputValidator {
    /** True when the field holds more than blanks. */
    public static boolean isValid(EditText edit) {
        return !TextUtils.isEmpty(edit.getText().toString().trim());
    }
}
