package com.daldatec.music.service;

import android.os.Binder;
import android.os.RemoteException;

/**
 * Binder interface of DataPushService; nothing binds to the service, so its Stub is a plain local
 * binder.
 */
public interface IPushService {

	public static abstract class Stub extends Binder implements IPushService {
	}

	public String getCurrentNotification() throws RemoteException;
}
