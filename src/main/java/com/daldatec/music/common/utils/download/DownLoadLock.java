/*
 * Shared singleton pairing one ReentrantLock with two conditions on it, so the looper and the
 * queue coordinate under the same lock; DownLoadLooper waits on the looper condition while no
 * runnable task is available.
 */
package com.daldatec.music.common.utils.download;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class DownLoadLock {

	private static DownLoadLock instance = new DownLoadLock();

	static DownLoadLock getInstance() {
		return instance;
	}

	private Lock lock = new ReentrantLock();
	private Condition looperCondition = lock.newCondition();
	private Condition queueCondition = lock.newCondition();

	public Lock getLock() {
		return lock;
	}

	public Condition getLooperCondition() {
		return looperCondition;
	}

	public Condition getQueueCondition() {
		return queueCondition;
	}
}
