/*
 * Customizes the account-selection screen. Its register and login buttons both open
 * CustomAddAccountsForSsoActivity with the same extras, which differ only in add_type, and then
 * close this screen. getInitParam supplies the starting bundle with the client auth strings and,
 * when SSO is on, a login type.
 */
package com.daldatec.music.qihoo;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.a.SelectAccountActivity;
import com.daldatec.music.common.utils.AppConstant;

public class CustomSelectAccountsActivity extends SelectAccountActivity {

	private static final String TAG = "ACCOUNT.AccountsManageActivity";

	@Override
	protected void handleAccountSelected(QihooAccount account) {
		super.handleAccountSelected(account);
	}

	@Override
	protected Bundle getInitParam() {
		Bundle extra = new Bundle();
		
		// The SSO login type is added only when ACCOUNT_SSO_LOGIN equals 2; otherwise the bundle
		// holds just the three client auth strings.
		if (AppConstant.ACCOUNT_SSO_LOGIN == 2) {/** 此处是是否是SSO */
			extra.putInt("sso_login_type", AppConstant.SSO_LOGIN_TYPE);
		}
		extra.putString("client_auth_from", "YOUR_CLIENT_AUTH_FROM");
		extra.putString("client_auth_sign_key", "YOUR_CLIENT_AUTH_SIGN_KEY");
		extra.putString("client_auth_crypt_key", "YOUR_CLIENT_AUTH_CRYPT_KEY");
		return extra;
	}
	/** 注册按钮事件 */
	@Override
	public final void handle2register() {
		final Intent intent;

		intent = new Intent(this, CustomAddAccountsForSsoActivity.class);
		initIntent(intent, 65280, "");
		startActivity(intent);
		// finish removes this screen, so pressing back on the add-account screen does not return
		// here.
		finish();
	}
	
	 /** 登陆按钮事件 */
	@Override
	public final void handle2Login() {
		final Intent intent;

		intent = new Intent(this, CustomAddAccountsForSsoActivity.class);
		// Login differs from register only in this add_type, 255 rather than 65280; init_user
		// stays empty.
		initIntent(intent, 255, "");
		startActivity(intent);
		finish();
	}
	/** 初始化登陆界面intent */
	private final void initIntent(Intent intent, int addType,
			String username) {
		intent.putExtra("add_type", addType);
		intent.putExtra("init_user", username);
		/** 设置邮箱登陆类型 */
		intent.putExtra("add_email_type", AppConstant.ACCOUNT_REGISTER_EMAIL_ACTIVE);
		intent.putExtra("add_email", AppConstant.ACCOUNT_REGISTER_NEED_EMAIL);
		intent.putExtra("add_mobile_type", AppConstant.ACCOUNT_REGISTER_MOBILE_TYPE); 
		/** 客户端认证参数 */
		intent.putExtra("client_auth_from", "YOUR_CLIENT_AUTH_FROM");
		intent.putExtra("client_auth_sign_key", "YOUR_CLIENT_AUTH_SIGN_KEY");
		intent.putExtra("client_auth_crypt_key", "YOUR_CLIENT_AUTH_CRYPT_KEY");
		
	}
}
