/*
 * Posts a notification that plays the default sound, clears when tapped, and opens
 * UserMessageCenter. It always uses notification id 1, so each call replaces the one already
 * shown. The static fields are overwritten on every call and keep only the latest objects.
 */
package com.zalleria;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalleria.func.personcenter.UserMessageCenter;

public final class NotificationHelper {

    private static NotificationManager manager;

    private static Notification notification = null;

    private static Intent intent = null;

    private static PendingIntent pendingIntent = null;

    public static void showNotification(Context context, CharSequence text) {
	// The manager is fetched from the context passed in on every call, so it always matches the
	// caller.
	manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	int icon = R.drawable.common_notifiction;
	long when = System.currentTimeMillis();
	notification = new Notification(icon, "通知", when);
	/*
	 * 设置默认声音
	 */
	notification.defaults = Notification.DEFAULT_SOUND;
	notification.flags = Notification.FLAG_AUTO_CANCEL;
	intent = new Intent(context, UserMessageCenter.class);

	pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

	notification.setLatestEventInfo(context, "示例应用有新的优惠活动啦", text, pendingIntent);
	manager.notify(1, notification);
    }
}
