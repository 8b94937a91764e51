// Stand-in for the Qihoo 360 accounts SDK's QihooAccountManager (SSO client): it "connects" at
// once (onServiceConnected on the looper given) and attaches accounts to the stand-in server's
// account list, which SelectAccountActivity shows.
package com.qihoo360.accounts.sso.cli;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.AccountServer;

public class QihooAccountManager {

	private final IQihooAmListener mListener;
	private final Handler mHandler;
	private boolean mClosed;

	public QihooAccountManager(Context context, IQihooAmListener listener, Looper looper, String from,
			String signKey, String cryptKey) {
		mListener = listener;
		mHandler = new Handler(looper);
		connect();
	}

	public void reconnect() {
		connect();
	}

	public void close() {
		mClosed = true;
		mHandler.removeCallbacksAndMessages(null);
	}

	public void attachAccount(QihooAccount account, String packageName) {
		AccountServer.attach(account);
	}

	private void connect() {
		mClosed = false;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mClosed) {
					mListener.onServiceConnected();
				}
			}
		});
	}
}
