/*
 * Gathers small device and app helpers as static methods: device ID, manifest meta-data, SIM
 * operator, Wi-Fi MAC, version name, display density, network state and regex input checks that
 * toast on failure. It also handles one APK file under the image loader's storage path, which is
 * prepared for a download, handed to the package installer, and shown in a progress notification.
 * Several methods are plain aliases that delegate to another one. The lookups catch their
 * exceptions and return "".
 */
package com.zalleria.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zalleria.GlobalBuffer;
import com.zalleria.R;
import com.zalleria.helper.image.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Device facts, display scale, input checks, the downloaded APK file and its progress
 * notification (id 19860628).
 */
public final class DisplayUtil {
    /** Characters a card number may hold. */
    public static final char[] CARD_NO_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
    /**
     * Same array object as CARD_NO_CHARS, so a change to an element through either name shows in
     * both.
     */
    public static final char[] ACCEPTED_CHARS = CARD_NO_CHARS;

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getChannel(Context context) {
        // Delegates to getMetaData, so a missing key or any lookup failure gives "".
        return getMetaData(context, "UMENG_CHANNEL");
    }

    /** A meta-data value of the application's manifest entry, or "". */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; String.valueOf turns non-string
            // values into text, so an integer 5 becomes "5".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
        }
        return "";
    }

    /** The SIM's operator (MCC+MNC), or "". */
    public static String getSimInfo(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiMac(Context context) {
        try {
            // A missing service or connection info throws here and is caught, giving "".
            return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static float getDensity(Context context) {
        // Scale from dp to pixels, for example 1.0 at mdpi and 2.0 at xhdpi.
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getScale(Context context) {
        return getDensity(context);
    }

    /** Now, in the given SimpleDateFormat pattern. */
    public static String formatDate(String pattern) {
        // A new formatter on each call, in the default locale and time zone; "yyyyMMdd" gives
        // today's date as eight digits, and an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Whether a network is up; if not and alert is set, says so. */
    public static boolean checkNetwork(Context context, boolean alert) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        boolean online = info != null && info.isConnected();
        if (!online && alert) {
            Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
        return online;
    }

    public static boolean isOnlineAndNoAlertCurNetwork(Context context, boolean alert) {
        return checkNetwork(context, alert);
    }

    /** True when value is non-empty and matches regex; otherwise shows errMsg. */
    public static boolean checkInput(Context context, String value, String errMsg, String regex) {
        // Pattern.matches must match the whole value: with "\\d{11}", "13800138000" passes and
        // "1380013800a" fails with a toast. Null or empty input fails before the regex is tried.
        if (value != null && value.length() > 0 && Pattern.matches(regex, value)) {
            return true;
        }
        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
        return false;
    }

    public static boolean checkFormat(Context context, String value, String errMsg, String regex) {
        return checkInput(context, value, errMsg, regex);
    }

    public static boolean validatePattern(Context context, String value, String errMsg, String regex) {
        return checkInput(context, value, errMsg, regex);
    }

    /** The downloaded APK, &lt;storage&gt;/.zalleria/zalleria.apk. */
    public static File getApkFile() throws IOException {
        File file = new File(ImageLoader.getStoragePath(), "zalleria.apk");
        // Creates missing folders and, if absent, an empty file; an existing file keeps its
        // content.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /** The APK file, emptied for a new download. */
    public static File createDownloadFile() {
        File file = new File(ImageLoader.getStoragePath(), "zalleria.apk");
        file.getParentFile().mkdirs();
        // Deletes any earlier download but does not create the file, so the writer starts from
        // nothing.
        file.delete();
        return file;
    }

    public static File getDownloadFile() {
        return createDownloadFile();
    }

    public static File createCacheFile() {
        return createDownloadFile();
    }

    /** Hands the APK to the package installer. */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed when the context is not an activity, such as the application context, which
        // cannot start an activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFile(Context context, File file) {
        installApk(context, file);
    }

    public static void setDownloadedFile(Context context, File file) {
        installApk(context, file);
    }

    /** Shows download progress (percent) in notification 19860628. */
    public static void updateNotification(NotificationManager nm, int percent) {
        Context context = GlobalBuffer.appContext;
        Notification notification = new Notification(R.drawable.notify_download,
                context.getString(R.string.download_notify_title), System.currentTimeMillis());
        // An ongoing notification cannot be swiped away by the user.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        notification.contentView.setTextViewText(R.id.notify_percent, percent + "%");
        notification.contentView.setTextViewText(R.id.notify_file_name, "zalleria.apk");
        notification.contentView.setTextViewText(R.id.notify_site, context.getString(R.string.app_name));
        // The maximum is 100, so percent is taken as 0 to 100; 37 shows "37%" and a bar at 37 of
        // 100.
        notification.contentView.setProgressBar(R.id.notify_progress, 100, percent, false);
        // Reusing the same id replaces the earlier notification instead of adding a new one.
        nm.notify(19860628, notification);
    }

    public static void showCacheNotification(NotificationManager nm, int percent) {
        updateNotification(nm, percent);
    }

    public static void showProgress(NotificationManager nm, int percent) {
        updateNotification(nm, percent);
    }

    public static void updateProgress(NotificationManager nm, int percent) {
        updateNotification(nm, percent);
    }
}
