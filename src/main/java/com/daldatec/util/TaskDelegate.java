/*
 * Starts AsyncTasks on a chosen executor while staying usable below API 11, where
 * executeOnExecutor does not exist and each method falls back to plain execute(). From API 11 on,
 * the three methods use, in turn, AsyncTask's shared thread pool, a private cached pool and the
 * serial executor.
 */
package com.daldatec.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AsyncTask的一个代理类,主要是处理兼容性的问题
 *
 */
public final class TaskDelegate {
	/**
	 * Created once at class load and never shut down. Its cached pool adds a thread whenever none
	 * is idle.
	 */
	public static Executor EXECUTOR_POOL=null;
	static{
		EXECUTOR_POOL = Executors.newCachedThreadPool();
	}
	
	@SuppressLint("NewApi")
	public static final void execute(AsyncTask task){
		if(Build.VERSION.SDK_INT < 11){
			task.execute();
		}else{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**实时的执行*/
	@SuppressLint("NewApi")
	public static final void executeImediate(AsyncTask task){
		if(Build.VERSION.SDK_INT < 11){
			task.execute();
		}else{
			task.executeOnExecutor(EXECUTOR_POOL);
		}
	}
	
	/**每一时刻只有一条任务在工作*/
	@SuppressLint("NewApi")
	public static final void executeOneThread(AsyncTask task){
		if(Build.VERSION.SDK_INT < 11){
			task.execute();
		}else{
			task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
	}
}
