// Stand-in for the Qihoo 360 accounts SDK's ModifyPwd: changes the password at the stand-in
// account server (AccountServer) and reports to the listener on the looper given.
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.i.IModifyPwdListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

public class ModifyPwd {

	private static final int ERROR_TYPE_SERVER = 1;
	private static final int ERROR_CODE_NO_ACCOUNT = 1;
	private static final int ERROR_CODE_WRONG_PASSWORD = 2;

	private final Handler mHandler;
	private final IModifyPwdListener mListener;

	/**
	 * Context and authKey are ignored: the old password is checked against the in-memory
	 * AccountServer rather than sent to the 360 account server as in the SDK.
	 */
	public ModifyPwd(Context context, ClientAuthKey authKey, Looper looper, IModifyPwdListener listener) {
		mHandler = new Handler(looper);
		mListener = listener;
	}

	public void request(final String account, final String oldPassword, final String newPassword) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(account)) {
					mListener.onModifyPwdError(ERROR_TYPE_SERVER, ERROR_CODE_NO_ACCOUNT, "No 360 account");
					return;
				}
				UserTokenInfo info = AccountServer.modifyPassword(account, oldPassword, newPassword);
				if (info == null) {
					mListener.onModifyPwdError(ERROR_TYPE_SERVER, ERROR_CODE_WRONG_PASSWORD, "Wrong password");
				} else {
					mListener.onModifyPwdSuccess(info.toQihooAccount().mQ, info.toQihooAccount().mT);
				}
			}
		});
	}
}
