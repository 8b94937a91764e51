package com.daldatec.music.common.utils;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * A background thread with its own Looper, started when created. Handlers made on getLooper()
 * run their messages on it in order; quit() ends it.
 */
public class WorkerLooper {

	private final HandlerThread mThread;

	public WorkerLooper(String name) {
		mThread = new HandlerThread(name);
		mThread.start();
	}

	/**
	 * Every call starts a new worker, which the caller owns and quits.
	 */
	public static WorkerLooper getInstance() {
		return new WorkerLooper("WorkerLooper");
	}

	/**
	 * Waits until the thread's Looper is ready.
	 */
	public Looper getLooper() {
		return mThread.getLooper();
	}

	public void quit() {
		mThread.quit();
	}
}
