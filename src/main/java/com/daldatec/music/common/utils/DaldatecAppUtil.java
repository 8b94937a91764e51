package com.daldatec.music.common.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;

import com.daldatec.music.common.ConfigureItem;
import com.daldatec.music.common.ui.dialog.DaldatecCustomDialog;
import com.daldatec.music.common.utils.cache.LyricFileCache;
import com.daldatec.util.TaskDelegate;

import java.io.File;

/**
 * 应用公共方法: the app's folders under ConfigureItem.WORKDIR, soft input, view sizes and fades,
 * the busy dialog and lyrics.
 */
public class DaldatecAppUtil {

	/**
	 * Hears the lyric text fetched for url, null or "" when there is none.
	 */
	public interface DownLoadLyricListener {
		public void onGetLyric(String url, String lyric);
	}

	// <---------------------------目录----------------------------------->

	/**
	 * The place that holds the app's folders (WORKDIR and the paths under it): the shared storage,
	 * or where WORKDIR cannot be written there, the app's own external (or internal) files dir.
	 */
	private static File getStorageRoot(Context context) {
		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root, ConfigureItem.WORKDIR);
		if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
			return root;
		}
		root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		return root;
	}

	/**
	 * The folder at the given path (relative to the storage root), made if missing.
	 */
	private static File getDir(Context context, String path) {
		File dir = new File(getStorageRoot(context), path);
		dir.mkdirs();
		return dir;
	}

	/** WORKDIR/cache/Images: downloaded pictures and pictures being edited. */
	public static File getCacheImagesDir(Context context) {
		return getDir(context, ConfigureItem.WORKDIR + ConfigureItem.CACHEDIR + "/"
				+ ConfigureItem.IMAGESDIR);
	}

	/** WORKDIR/cache/Voices: recorded voice messages. */
	public static File getCacheVoicesDir(Context context) {
		return getDir(context, ConfigureItem.WORKDIR + ConfigureItem.CACHEDIR + "/"
				+ ConfigureItem.VOICESDIR);
	}

	/** WORKDIR/cache/lyrics: lyric files. */
	public static File getCacheLyricsDir(Context context) {
		return getDir(context, ConfigureItem.WORKDIR + ConfigureItem.CACHEDIR + "/"
				+ ConfigureItem.LYRICSDIR);
	}

	/** WORKDIR/APK: downloaded app updates. */
	public static File getApkRootDir(Context context) {
		return getDir(context, ConfigureItem.WORKDIR + ConfigureItem.APKDIR);
	}

	/** CRASHDIR (WORKDIR/crash/): crash logs. */
	public static File getCrashDir(Context context) {
		return getDir(context, ConfigureItem.CRASHDIR);
	}

	/**
	 * WORKDIR/debug.file on the shared storage; when that file exists the app uses its debug
	 * server.
	 */
	public static File getDebugFile() {
		return new File(Environment.getExternalStorageDirectory(), ConfigureItem.DEBUGFILE);
	}

	/**
	 * Free bytes on the storage holding path, or 0 when it cannot be read.
	 */
	public static long getStorageFreeSize(String path) {
		try {
			File file = new File(path);
			while (file != null && !file.exists()) {
				file = file.getParentFile();
			}
			if (file == null) {
				return 0;
			}
			StatFs stat = new StatFs(file.getPath());
			// block counts, as getAvailableBytes needs API 18 and the app runs from 14
			return (long) stat.getAvailableBlocks() * stat.getBlockSize();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// <---------------------------系统版本----------------------------------->

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	// <---------------------------输入法与视图----------------------------------->

	/**
	 * Lets the view take focus, also in touch mode, and gives it the focus.
	 */
	public static void setViewFocus(View view) {
		if (view == null) {
			return;
		}
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	public static void displaySoftInput(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void hideSoftInput(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Makes the view size x size pixels.
	 */
	public static void setView(View view, int size) {
		setView(view, size, size);
	}

	/**
	 * Makes the view width x height pixels.
	 */
	public static void setView(View view, int width, int height) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	/**
	 * Shows the view and fades it in over duration ms.
	 */
	public static void animateShow(View view, long duration) {
		animateShow(view, 0f, duration);
	}

	/**
	 * Shows the view and fades it in from fromAlpha (0 to 1) over duration ms.
	 */
	public static void animateShow(View view, float fromAlpha, long duration) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, 1f);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/**
	 * Fades the view out over duration ms; it stays see-through afterwards until its animation
	 * is cleared.
	 */
	public static void animateHide(View view, long duration) {
		if (view == null) {
			return;
		}
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	// <---------------------------对话框----------------------------------->

	/**
	 * Shows a busy dialog with the message and returns it; close it with closeDialogsOnDestroy.
	 */
	public static DaldatecCustomDialog showDoingDialog(Context context, String message) {
		DaldatecCustomDialog dialog = new DaldatecCustomDialog(context);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	/**
	 * Closes the dialog if it is showing. Null does nothing.
	 */
	public static void closeDialogsOnDestroy(DaldatecCustomDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its window is already gone
			}
		}
	}

	// <---------------------------歌词----------------------------------->

	/**
	 * The lyric kept on the phone under name: a lyric URL fetched before, or a song name with a
	 * "name.lrc" file in the lyrics folder. Null when there is none.
	 */
	public static String getLyricByName(Context context, String name) {
		return LyricFileCache.getInstance(context).getLyric(name);
	}

	/**
	 * Fetches the lyric at url in the background (keeping it on the phone) and hands it to
	 * listener on the main thread.
	 */
	public static void startLyricAsyncDownLoadTask(Context context, final String url,
			final DownLoadLyricListener listener) {
		final LyricFileCache cache = LyricFileCache.getInstance(context);
		AsyncTask<Object, Void, String> task = new AsyncTask<Object, Void, String>() {
			@Override
			protected String doInBackground(Object... params) {
				return cache.loadLyricSync(url);
			}

			@Override
			protected void onPostExecute(String lyric) {
				if (listener != null) {
					listener.onGetLyric(url, lyric);
				}
			}
		};
		TaskDelegate.execute(task);
	}
}
