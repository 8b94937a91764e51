package com.daldatec.music.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.daldatec.music.common.utils.SharedPreferencesUtils;

/**
 * The account name field. On the login screen (setLoginStatBoolean(true)) it remembers the last
 * account that logged in and can show it again; elsewhere it is a plain AccountCommonEditText.
 */
public class AccountEditText extends AccountCommonEditText {

	private static final String KEY_LAST_ACCOUNT = "last_login_account";

	private boolean mIsLogin = false;

	public AccountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoginStatBoolean(boolean isLogin) {
		mIsLogin = isLogin;
	}

	/**
	 * Fills in the last account that logged in, if any was kept.
	 */
	public void showLastLoggedAccount(boolean show) {
		if (show && mIsLogin) {
			String account = SharedPreferencesUtils.getStringValue(getContext(), KEY_LAST_ACCOUNT, "");
			if (account.length() > 0) {
				setText(account);
			}
		}
	}

	/**
	 * Keeps the account now typed as the last one that logged in.
	 */
	public void saveCurrentAccount() {
		if (mIsLogin) {
			SharedPreferencesUtils.keepStringValue(getContext(), KEY_LAST_ACCOUNT, getText().toString().trim());
		}
	}
}
