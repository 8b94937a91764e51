package com.daldatec.music.common.utils;

import android.content.Context;

import com.daldatec.music.netcontrol.utils.MD5Util;
import com.daldatec.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects (the last lists the square screens showed) as files in the app's
 * cache dir, one file per key, so a screen can show them at once on its next start.
 */
public class ACache {

	private static final String TAG = "ACache";
	private static final String CACHE_DIR_NAME = "ACache";

	private static ACache sInstance = null;

	private final File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	public static synchronized ACache get(Context context) {
		if (sInstance == null) {
			File dir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR_NAME);
			sInstance = new ACache(dir);
		}
		return sInstance;
	}

	/**
	 * Stores value under key, replacing what was there. A value that cannot be written leaves no
	 * entry.
	 */
	public synchronized void put(String key, Serializable value) {
		if (value == null) {
			remove(key);
			return;
		}
		if (!mCacheDir.isDirectory() && !mCacheDir.mkdirs()) {
			LogUtil.e(TAG, "cannot create " + mCacheDir);
			return;
		}
		File file = getFile(key);
		File temp = new File(mCacheDir, file.getName() + ".tmp");
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
			out.writeObject(value);
			out.close();
			out = null;
			if (!temp.renameTo(file)) {
				file.delete();
				if (!temp.renameTo(file)) {
					temp.delete();
				}
			}
		} catch (IOException e) {
			LogUtil.e(TAG, "put " + key + " failed: " + e.getMessage());
			temp.delete();
			file.delete();
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * The object stored under key, or null when there is none or it can no longer be read (such
	 * an entry is deleted).
	 */
	public synchronized Object getAsObject(String key) {
		File file = getFile(key);
		if (!file.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			return in.readObject();
		} catch (Exception e) {
			LogUtil.e(TAG, "read " + key + " failed: " + e.getMessage());
			closeQuietly(in);
			in = null;
			file.delete();
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	public synchronized boolean remove(String key) {
		return getFile(key).delete();
	}

	private File getFile(String key) {
		return new File(mCacheDir, MD5Util.encode(key));
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
