/*
 * Application subclass that holds process-wide state in static fields for the rest of the app.
 * onCreate fills them in: the alarm manager, app context, barcode-format map, device id, channel
 * and image cache. It also loads the city name saved under "nowcity", falling back to 上海 when none
 * is stored. onTerminate closes the database and clears the context, cache and city.
 * scheduleRepeating and the map work only after onCreate has run, because both use fields set
 * there. The executor is per instance and is created on first use.
 */
package com.zalleria;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.zalleria.helper.AppPreferences;
import com.zalleria.helper.database.LocalDatabase;
import com.zalleria.helper.image.MemoryBitmapCache;
import com.zalleria.util.DisplayUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用的缓冲
 */
public class GlobalBuffer extends Application {

    /**
     * Maps integer codes to ZXing formats; codes 0 and 5 both give CODE_128.
     */
    public static HashMap<Integer, BarcodeFormat> formatMap;
    public static AlarmManager alarmManager;

    /**
     * Builds a cache on demand, for example after onTerminate has released and nulled the old one.
     */
    public static MemoryBitmapCache getImageCache() {
	if (imageCache == null) {
	    imageCache = new MemoryBitmapCache();
	}
	return imageCache;
    }

    private static MemoryBitmapCache imageCache;

    public static String cityName;

    public static String serviceUrl = "https://www.service.example/WSV26/RequestNew_V26.aspx";

    public static boolean debugEnabled = false;

    public static String deviceId;

    public static String channel;

    public static boolean appEnabled = true;

    /**
     * Whether an upgrade is still offered in this run; cancelling an upgrade prompt clears it.
     */
    public static boolean upgradeCheckEnabled = true;

    /** Set once the "switch to the located city?" prompt has been shown. */
    public static boolean locationDialogShown = false;

    public static boolean locationPending = false;

    public static Context appContext;

    /**
     * First fire is at the current elapsed time, then every 30 minutes (1,800,000 ms), waking the
     * device. The PendingIntent acts as the key, so passing the same one again replaces the
     * schedule.
     */
    public static void scheduleRepeating(PendingIntent key) {
	long now = SystemClock.elapsedRealtime();
	alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, now, 30 * 60 * 1000, key);

    }

    public static final int[] refreshIntervals = { 0, 500, 1000, 2000, 5000 };

    private static final ThreadFactory threadFactory = new PoolThreadFactory();

    /** Names the pool's threads, so they can be told apart. */
    static final class PoolThreadFactory implements ThreadFactory {
	/**
	 * Starts at 0 and is incremented before use, so the first thread is named GlobalBuffer-pool-1.
	 */
	private final AtomicInteger count = new AtomicInteger();

	@Override
	public Thread newThread(Runnable r) {
	    return new Thread(r, "GlobalBuffer-pool-" + count.incrementAndGet());
	}
    }

    private ExecutorService executor;

    /**
     * Created on the first call with five threads that all come from threadFactory, and reused
     * after that.
     */
    public final ExecutorService getExecutor() {
	if (executor == null) {
	    executor = Executors.newFixedThreadPool(5, threadFactory);
	}
	return executor;
    }

    @Override
    public void onCreate() {
	alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	appContext = this.getApplicationContext();
	// Gets the database singleton at startup; onTerminate closes that same instance.
	LocalDatabase.getInstance();
	formatMap = new HashMap<Integer, BarcodeFormat>();
	formatMap.put(0, BarcodeFormat.CODE_128);
	formatMap.put(5, BarcodeFormat.CODE_128);
	formatMap.put(55, BarcodeFormat.CODABAR);
	formatMap.put(56, BarcodeFormat.CODE_39);
	formatMap.put(57, BarcodeFormat.CODE_93);
	formatMap.put(58, BarcodeFormat.DATA_MATRIX);
	formatMap.put(59, BarcodeFormat.EAN_13);
	formatMap.put(60, BarcodeFormat.EAN_8);
	formatMap.put(61, BarcodeFormat.ITF);
	formatMap.put(62, BarcodeFormat.MAXICODE);
	formatMap.put(63, BarcodeFormat.PDF_417);
	formatMap.put(64, BarcodeFormat.RSS_14);
	formatMap.put(65, BarcodeFormat.QR_CODE);
	formatMap.put(66, BarcodeFormat.RSS_EXPANDED);
	formatMap.put(67, BarcodeFormat.UPC_A);
	formatMap.put(68, BarcodeFormat.UPC_E);

	// Uses the same "nowcity" key that CityLocationTask.saveCity writes.
	cityName = AppPreferences.getInstance().getString("nowcity");
	deviceId = DisplayUtil.getDeviceId(appContext);
	channel = DisplayUtil.getChannel(appContext);

	if (TextUtils.isEmpty(cityName)) {
	    cityName = "上海";
	}
	// Replaces any cache that getImageCache may already have built before onCreate ran.
	imageCache = new MemoryBitmapCache();
    }

    @Override
    public void onTerminate() {
	// Closes the database first; the cache is released only if one exists, then set to null.
	LocalDatabase.getInstance().close();
	appContext = null;
	if (imageCache != null) {
	    imageCache.release();
	    imageCache = null;
	}
	cityName = null;
    }
}
