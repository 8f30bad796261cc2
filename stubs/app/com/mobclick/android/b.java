package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the Umeng page statistics (the obfuscated com.mobclick.android.b of the Umeng
 * SDK), which is not rebuilt: BaseActivity reports each page's pause (a) and resume (b); nothing
 * is recorded or sent.
 */
public final class b {
    /** A page is left (onPause). */
    public static void a(Context context) {
    }

    /** A page is shown (onResume). */
    public static void b(Context context) {
    }
}
