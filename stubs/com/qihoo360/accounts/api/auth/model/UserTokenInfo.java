// Stand-in for the Qihoo 360 accounts SDK's UserTokenInfo: what a sign-in or sign-up returns.
package com.qihoo360.accounts.api.auth.model;

import com.qihoo360.accounts.QihooAccount;

public class UserTokenInfo {

	private final QihooAccount mAccount;

	public UserTokenInfo(QihooAccount account) {
		mAccount = account;
	}

	public QihooAccount toQihooAccount() {
		return mAccount;
	}
}
