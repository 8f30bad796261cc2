package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the Umeng page statistics' MobclickAgent, which is not rebuilt: BaseActivity
 * reports each page's pause and resume; nothing is recorded or sent.
 */
public final class MobclickAgent {
    /** A page is left (onPause). */
    public static void onPause(Context context) {
    }

    /** A page is shown (onResume). */
    public static void onResume(Context context) {
    }
}
