/*
 * Variant of the 360 add-account screen that also attaches the signed-in account to the 360 SSO
 * service. A QihooAccountManager is created in onCreate and closed in onDestroy, and its listener
 * keeps mAmReady in step with the service connection. On login or registration success the account
 * is attached when SSO is connected, or a toast is shown otherwise. Either way it is stored
 * through ManagerLoginAccount and the activity finishes with RESULT_OK.
 */
package com.daldatec.music.qihoo;

import android.os.Bundle;
import android.widget.Toast;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.sso.cli.IQihooAmListener;
import com.qihoo360.accounts.sso.cli.QihooAccountManager;
import com.qihoo360.accounts.ui.a.AddAccountActivity;

public class CustomAddAccountsForSsoActivity extends AddAccountActivity {
	private static final String TAG = "ACCOUNT.CustomAddAccountsForSsoActivity";

	/**
	 * Reconnect budget: each disconnect decrements it, and reconnect runs while the result is 0 or
	 * more. Starting at 3, three disconnects reconnect (2, 1, 0) and the fourth does not.
	 */
	private int mAmRestart = 3;

	private QihooAccountManager mAm;
	private boolean mAmReady;

	protected long mRequestId;

	private final IQihooAmListener mAmListener = new IQihooAmListener() {
		@Override
		public void onServiceError(int errcode) {
			// A service error only clears readiness; unlike a disconnect, it triggers no
			// reconnect.
			mAmReady = false;
			String errormsg = "连接sso服务失败: " + errcode;
		}

		@Override
		public void onServiceDisconnected() {
			mAmReady = false;
			String errormsg = "SSO服务已断开";
			if (--mAmRestart >= 0) {
				mAm.reconnect();
			}
		}

		@Override
		public void onServiceConnected() {
			mAmReady = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mAm is constructed before super.onCreate, so it is already set while the parent
		// initialises.
		mAm = new QihooAccountManager(this, mAmListener, getMainLooper(),
				"CLIENT_AUTH_FROM_PLACEHOLDER",
				"CLIENT_AUTH_SIGN_KEY_PLACEHOLDER",
				"CLIENT_AUTH_CRYPT_KEY_PLACEHOLDER");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onFinished() {
		super.onFinished();
	}

	@Override
	protected void onDestroy() {
		if (mAm != null) {
			mAm.close();
		}

		super.onDestroy();
	}

	/**
	 * The account is stored and the screen finishes even when SSO is not ready, in which case it
	 * is saved only locally.
	 */
	@Override
	public void handleLoginSuccess(UserTokenInfo userInfo) {
		// 附加到sso
		if (!mAmReady) {
			Toast.makeText(this, "SSO未连接成功", Toast.LENGTH_LONG).show();
		} else {
			mAm.attachAccount(userInfo.toQihooAccount(), getApplicationContext()
					.getPackageName());
		}

		ManagerLoginAccount.store(this, userInfo.toQihooAccount());

		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void handleRegisterSuccess(UserTokenInfo userInfo) {
		if (!mAmReady) {
			Toast.makeText(this, "SSO未连接成功", Toast.LENGTH_LONG).show();
		} else {
			mAm.attachAccount(userInfo.toQihooAccount(), getApplicationContext()
					.getPackageName());
		}

		ManagerLoginAccount.store(this, userInfo.toQihooAccount());

		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Passes an empty bundle, so the parent uses its own defaults.
	 */
	@Override
	protected Bundle getInitParam() {
		Bundle bundle = new Bundle();
		return bundle;
	}

	@Override
	protected void closeDialogs() {
		super.closeDialogs();
	}

	@Override
	protected void showCustomDialog(String title, String msg) {
		super.showCustomDialog(title, msg);
	}
}
