/*
 * Pulls runnable tasks from DownLoadQueue and hands each to DownLoadClient, blocking the thread
 * that calls loop. It waits on the looper condition under the shared lock while none is available,
 * releasing the lock before starting a download. stop sets a flag and signals; loop returns at its
 * next check and clears the flag so it can run again.
 */
package com.daldatec.music.common.utils.download;

import android.util.Log;

class DownLoadLooper {
	private static DownLoadLooper instance = new DownLoadLooper();

	static DownLoadLooper getInstance() {
		return instance;
	}

	private volatile boolean stop;

	public void loop() {
		while (!stop) {
			DownLoadLock.getInstance().getLock().lock();
			DownLoadTask task = null;
			while ((task = DownLoadQueue.getInstance().getRunnableTask()) == null) {
				if (stop) {
					DownLoadLock.getInstance().getLock().unlock();
					stop = false;
					return;
				}
				try {
					DownLoadLock.getInstance().getLooperCondition().await();
				} catch (InterruptedException e) {
					if (DownLoadManager.getInstance().isDebug())
						Log.e("DownLoadManager", e.toString());
				}
			}
			DownLoadLock.getInstance().getLock().unlock();
			if (!stop)
				downLoad(task);
			else
				break;
		}
		stop = false;
	}

	private void downLoad(DownLoadTask task) {
		DownLoadClient.getInstance().downLoad(task);
	}

	public void stop() {
		stop = true;
		DownLoadLock.getInstance().getLooperCondition().signal();
	}
}
