// Stand-in for the Qihoo 360 accounts SDK's UserTokenInfo: what a sign-in or sign-up returns.
package com.qihoo360.accounts.api.auth.model;

import com.qihoo360.accounts.QihooAccount;

public class UserTokenInfo {

	public final String mAccount;
	public final String mQid;
	public final String mQ;
	public final String mT;
	public final String mNickName;
	public final String mAvatorUrl;

	public UserTokenInfo(String account, String qid, String q, String t, String nickName, String avatorUrl) {
		mAccount = account;
		mQid = qid;
		mQ = q;
		mT = t;
		mNickName = nickName;
		mAvatorUrl = avatorUrl;
	}

	public QihooAccount toQihooAccount() {
		return new QihooAccount(mAccount, mQid, mQ, mT, mNickName, mAvatorUrl);
	}
}
