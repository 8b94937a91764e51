/*
 * Installs one process-wide handler for uncaught exceptions that chains to whatever handler was
 * installed before it. On a crash it builds a text report of time, thread name, device and stack
 * trace, logs it, may write it to a file, and only then passes the exception on. init must run
 * before a crash for the file to be written and for the earlier handler to be reached.
 */
package com.daldatec.music.common.exception;

import android.content.Context;
import android.os.Build;

import com.daldatec.music.common.ConfigureItem;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches exceptions that nothing else caught: logs them, writes them to a file under
 * ConfigureItem.CRASHDIR when ConfigureItem.CRASH_LOG_TO_FILE is on, then hands them on to the
 * handler that was set before, which ends the app as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler sInstance = null;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized CrashHandler getInstance() {
		if (sInstance == null) {
			sInstance = new CrashHandler();
		}
		return sInstance;
	}

	/**
	 * Makes this the default handler for uncaught exceptions. Calling it again changes nothing.
	 */
	public void init(Context context) {
		mContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second init would record this handler as its own predecessor, and
		// uncaughtException would then call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String report = buildReport(thread, ex);
		LogUtil.e(TAG, report);
		if (ConfigureItem.CRASH_LOG_TO_FILE) {
			saveReport(report);
		}
		// With no earlier handler the exception goes no further than the log and the file.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private String buildReport(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		printer.println("time: "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		printer.println("thread: " + thread.getName());
		printer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android "
				+ Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")");
		ex.printStackTrace(printer);
		printer.flush();
		return writer.toString();
	}

	private void saveReport(String report) {
		// mContext is set only by init; without it there is no directory to write to.
		if (mContext == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			File dir = DaldatecAppUtil.getCrashDir(mContext);
			// The millisecond part keeps two crashes within the same second in separate files.
			String name = "crash-"
					+ new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date())
					+ ".log";
			out = new FileOutputStream(new File(dir, name));
			out.write(report.getBytes("UTF-8"));
		} catch (IOException e) {
			// A failed write is only logged, so the crash still reaches the earlier handler.
			LogUtil.e(TAG, "cannot write crash log: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
