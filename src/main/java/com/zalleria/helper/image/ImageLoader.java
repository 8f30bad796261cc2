/*
 * Loads bitmaps for image requests: load queues a LoadTask on the application's executor, and the
 * static helpers keep a disk cache under a hidden .zalleria directory on external storage, one
 * file per URL. Cached files are decoded with a sample size that shrinks large images. Network
 * decodes use defaultOptions, which the first constructor call builds from the screen density.
 */
package com.zalleria.helper.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.zalleria.GlobalBuffer;
import com.zalleria.util.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Future;

/**
 * 加载获取bitmap类
 *
 */
public class ImageLoader {
    static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * Shared by all instances and set only once; with inDensity 160 and the screen's densityDpi as
     * the target, a 320 dpi device decodes images at twice their size.
     */
    static BitmapFactory.Options defaultOptions;

    GlobalBuffer app;

    public ImageLoader(Context context) {
	// The application object must be a GlobalBuffer, or this cast throws ClassCastException.
	app = (GlobalBuffer) context.getApplicationContext();

	if (defaultOptions == null) {
	    defaultOptions = new BitmapFactory.Options();
	    defaultOptions.inDither = true;
	    defaultOptions.inScaled = true;
	    defaultOptions.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	    defaultOptions.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
	}

	String sdCardDir = Environment.getExternalStorageDirectory() + "/.zalleria";
	File dirFile = new File(sdCardDir);
	if (!dirFile.exists()) {
	    dirFile.mkdirs();
	}
    }

    /**
     * Aims at about 128 by 128 pixels. A 1024 by 768 image gives ceil(sqrt(48)) = 7, which rounds
     * up to 8 and is then capped to 2. A 4096 by 4096 image gives 32, already a multiple of 8, so
     * it stays 32. Images of at most 16384 pixels get 1.
     */
    private static int computeInSampleSize(BitmapFactory.Options options) {
	final int height = options.outHeight;
	final int width = options.outWidth;
	// 目标像素数为16384 (128*128)
	int inSampleSize = (int) Math.ceil(Math.sqrt((double) width * height / 16384.0));
	int roundedSize;
	if (inSampleSize <= 8) {
	    roundedSize = 1;
	    while (roundedSize < inSampleSize) {
		roundedSize <<= 1;
	    }
	    if (roundedSize > 2) {
		roundedSize = 2;
	    }
	} else {
	    roundedSize = ((inSampleSize + 7) / 8) * 8;
	}


	return roundedSize;
    }

    private static Bitmap decodeFromFile(File file) {
	if (!file.exists()) {
	    return null;
	}

	FileInputStream in;
	Bitmap returnVal = null;
	BitmapFactory.Options options = new BitmapFactory.Options();
	options.inTempStorage = new byte[32768];

	in = null;
	try {
	    in = new FileInputStream(file);
	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	    in = null;
	}
	if (in == null) {
	    return null;
	}

	try {
	    options.inJustDecodeBounds = true;
	    // The first pass only reads the size through the open descriptor; the second pass decodes
	    // the file again by its path, with the sample size applied.
	    BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);

	    options.inSampleSize = computeInSampleSize(options);
	    options.inJustDecodeBounds = false;
	    returnVal = BitmapFactory.decodeFile(file.getPath(), options);
	} catch (IOException e) {
	    returnVal = null;
	} catch (OutOfMemoryError e) {
	    returnVal = null;
	} finally {
	    if (in != null) {
		try {
		    in.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	}
	return returnVal;
    }

    /**
     * 载入图片文件
     *
     * @param url
     *            图片路径
     */
    public static Bitmap loadFromDisk(String url) {
	Bitmap bm = null;
	if (isExternalStorageMounted()) {
	    File file = getCacheFile(url);
	    if (file.exists()) {
		bm = decodeFromFile(file);
	    }
	}
	return bm;
    }

    /**
     * 获取图片缓存目录
     *
     * @return 磁盘路径
     */
    public static String getStoragePath() {
	return (Environment.getExternalStorageDirectory() + "/.zalleria").trim();
    }

    /**
     * 保存bitmap
     */
    public static void saveToDisk(Bitmap bm, String url) {
	if (isExternalStorageMounted()) {
	    try {
		if (bm != null) {
		    File file = getCacheFile(url);
		    if (file.exists()) {
			file.delete();
		    }

		    // An existing file is deleted first so that createNewFile succeeds; any exception is
		    // swallowed. PNG is lossless, so the quality of 90 has no effect.
		    if (file.createNewFile()) {
			FileOutputStream fos = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
		    }
		}
	    } catch (Exception e) {
	    }
	}
    }

    /**
     * 获取图片缓存文件
     */
    public static File getCacheFile(String url) {
	String fileName = Md5Util.md5(url);
	return new File(Environment.getExternalStorageDirectory() + "/.zalleria", fileName);
    }

    private static boolean isExternalStorageMounted() {
	// This is a substring test, so a read-only mount state also counts as mounted.
	return Environment.getExternalStorageState().contains(Environment.MEDIA_MOUNTED);
    }

    public final Future<?> load(String url, LoadListener listener, BitmapProcessor processor, BitmapFactory.Options options) {
	// Returns the executor's Future, which BitmapRequest keeps both to cancel the load and to mark
	// that a load is under way.
	return app.getExecutor().submit(new LoadTask(this, url, listener, processor, options));
    }
}
