package com.zalleria.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.zalleria.func.personcenter.UserMessageCenter;

/**
 * Short messages (toasts, so a Service may show them too), the handler messages of the JSON
 * tasks, and the screen starts the app makes by class or by action.
 */
public final class MessageHelper {
    /** The barcode scanner app; it answers RESULT_OK with the code in the String extra "barcode". */
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }

    public static void showToast(Context context, String message) {
        showMessage(context, message);
    }

    public static void showToast(Context context, int resId) {
        showMessage(context, resId);
    }

    public static void showError(Context context, String message) {
        showMessage(context, message);
    }

    public static void showError(Context context, int resId) {
        showMessage(context, resId);
    }

    public static void show(Context context, String message) {
        showMessage(context, message);
    }

    public static void showMessageRes(Context context, int resId) {
        showMessage(context, resId);
    }

    public static void showInfo(Context context, String message) {
        showMessage(context, message);
    }

    public static void showAlert(Context context, String message) {
        showMessage(context, message);
    }

    /** Posts what (10000 show / 10001 hide the dialog arg1, 10002 a message) to the handler, if any. */
    public static void sendMessage(Handler handler, int what, int arg1) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, 0));
        }
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void openActivity(Context context, Class<?> cls) {
        startActivity(context, cls);
    }

    public static void launch(Context context, Class<?> cls) {
        startActivity(context, cls);
    }

    public static void startAction(Context context, String action) {
        context.startActivity(new Intent(action));
    }

    public static void openAction(Context context, String action) {
        startAction(context, action);
    }

    public static void startActivityByAction(Context context, String action) {
        startAction(context, action);
    }

    /** Starts the barcode scanner; the code comes back to onActivityResult(requestCode). */
    public static void startBarcodeScan(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(ACTION_SCAN), requestCode);
    }

    public static void startForResult(Activity activity, int requestCode) {
        startBarcodeScan(activity, requestCode);
    }

    public static void openMessageCenter(Activity activity) {
        startActivity(activity, UserMessageCenter.class);
    }

    /** Back on a main tab: the screen that hosts it closes too. */
    public static void handleBack(Activity activity) {
        if (activity.getParent() != null) {
            activity.getParent().finish();
        }
    }

    public static void handleTitleLeftClick(Activity activity) {
        handleBack(activity);
        activity.finish();
    }

    public static void callPhone(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
