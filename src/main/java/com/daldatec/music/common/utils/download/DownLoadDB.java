/*
 * Keeps one serialized DownLoadBean per URL as a file under the manager's DB path, named by the
 * URL's hashCode, so a record outlives the process and a download can later resume. All three
 * public methods synchronize on the single instance, so calls through it never overlap. Failures
 * are only logged, and only in debug mode; reads then return null and writes are lost.
 */
package com.daldatec.music.common.utils.download;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DownLoadDB {

	private static DownLoadDB instance = new DownLoadDB();

	public static DownLoadDB getInstance() {
		return instance;
	}

	/**
	 * 移除下载记录
	 * 
	 * @param url
	 */
	public synchronized void removeDownLoadMsg(String url) {
		// Removing a record that does not exist does nothing.
		String fName = getUrl(url);
		File msg = new File(fName);
		if (msg != null && msg.exists()) {
			msg.delete();
		}
	}

	/**
	 * 获取下载记录
	 * 
	 * @param url
	 */
	public synchronized DownLoadBean getDownLoadMsg(String url) {
		String fName = getUrl(url);
		File msg = new File(fName);
		// Returns null when no file exists for the URL, the path is a directory, or the file
		// cannot be read or deserialized.
		if (msg != null && msg.exists() && !msg.isDirectory()) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(msg);
				ois = new ObjectInputStream(fis);
				return (DownLoadBean) ois.readObject();
			} catch (IOException e) {
				if (DownLoadManager.getInstance().isDebug())
					Log.e("DownLoadManager", e.toString());
				return null;
			} catch (ClassNotFoundException e) {
				if (DownLoadManager.getInstance().isDebug())
					Log.e("DownLoadManager", e.toString());
				return null;
			} finally {
				// Closing the ObjectInputStream also closes the FileInputStream beneath it; the
				// latter is closed directly only when wrapping it failed.
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						if (DownLoadManager.getInstance().isDebug())
							Log.e("DownLoadManager", e.toString());
					}
				} else if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						if (DownLoadManager.getInstance().isDebug())
							Log.e("DownLoadManager", e.toString());
					}
				}
			}
		}
		return null;
	}

	/**
	 * 写入下载记录
	 * 
	 * @param loadMag
	 */
	public synchronized void setDownLoadMsg(DownLoadBean loadMag) {
		String fName = getUrl(loadMag.url);
		File msg = new File(fName);
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// FileOutputStream replaces the previous contents, so the file holds only the latest
			// state.
			fos = new FileOutputStream(msg);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(loadMag);
		} catch (IOException e) {
			if (DownLoadManager.getInstance().isDebug())
				Log.e("DownLoadManager", e.toString());
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					if (DownLoadManager.getInstance().isDebug())
						Log.e("DownLoadManager", e.toString());
				}
			} else if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					if (DownLoadManager.getInstance().isDebug())
						Log.e("DownLoadManager", e.toString());
				}
			}
		}
	}

	private String getUrl(String url) {
		// The record path is the DB path, a separator, then the URL's hashCode as decimal text.
		return new StringBuilder().append(DownLoadManager.getInstance().getDBPath()).append(File.separator).append(url.hashCode()).toString();
	}
}
