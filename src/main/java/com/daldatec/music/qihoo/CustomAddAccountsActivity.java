/*
 * Signs a user into the app's own account service after identity comes from either the inherited
 * 360 account UI or a ShareSDK platform (QQ, Sina Weibo, Tencent Weibo). Both paths fill a
 * LoginAction.LoginInformation with a fixed password and pass it to requestLogin, which runs the
 * login through ControlManagerEngine's user manager. For social logins, a button click calls
 * authorize; ShareSDK callbacks post messages through UIHandler to mHandlerCallback, and an
 * auth-complete message leads to doCommandThirdPartLogin. mPlatName, mThirdData and mPlatToken
 * carry the platform result from onComplete to that step. A successful login stores the user
 * detail, sets RESULT_OK and finishes.
 */
package com.daldatec.music.qihoo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.mob.tools.utils.UIHandler;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.model.AddAccountsUtils;
import com.qihoo360.accounts.ui.v.AccountCustomDialog;
import com.daldatec.music.R;
import com.daldatec.music.common.utils.AppConstant;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.ControlWorkAsyncTask;
import com.daldatec.music.netcontrol.control.action.LoginAction;
import com.daldatec.music.netcontrol.model.LoginUserDetail;
import com.daldatec.music.netcontrol.utils.TextUtil;

import java.util.HashMap;

public class CustomAddAccountsActivity extends QiHooAccountActivity implements
		PlatformActionListener {

	private static final String TAG = "ACCOUNT.CustomAddAccountsActivity";

	/**
	 * Set by authorize and cleared on cancel, error or a login result; while true, further
	 * social-login clicks are ignored. The 360 path does not set it.
	 */
	private boolean mLoginPending = false;
	/**
	 * Only the latest login task is kept; requestLogin cancels an earlier one that is still
	 * running.
	 */
	private ControlWorkAsyncTask<LoginUserDetail> mLoginTask;
	protected long mRequestId;

	private String mPlatName = null;

	private HashMap<String, Object> mThirdData = null;

	private String mPlatToken = null;


	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	private static final String QIHOOPLAT = "QIHOO";

	/**
	 * Prefix for 360 usernames, e.g. QID "123" becomes "qihoo_123".
	 */
	private static final String QIHOO = "qihoo_";

	/**
	 * The same password is sent for every 360 and social login.
	 */
	private static final String THIRDPARTYPASSWORD = "100000";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		findViewById(R.id.account_btn_login_qq).setOnClickListener(
				mOnBtnClickListener);

		findViewById(R.id.account_btn_login_sinaweibo).setOnClickListener(
				mOnBtnClickListener);


		findViewById(R.id.account_btn_login_tencentweibo).setOnClickListener(
				mOnBtnClickListener);
	}

	@Override
	protected void onFinished() {
		super.onFinished();
	}

	@Override
	protected void closeDialogs() {
		super.closeDialogs();
	}

	@Override
	protected void showCustomDialog(String title, String msg) {
		super.showCustomDialog(title, msg);
	}

	/**
	 * Parameters for the parent 360 account UI. login_back_invisible is copied from the launching
	 * intent, and is absent when there is no intent.
	 */
	@Override
	protected Bundle getInitParam() {
		Bundle bundle = new Bundle();
		bundle.putInt("add_type", 255);
		bundle.putString("init_user", "");
		bundle.putInt("add_mobile_type",
				AppConstant.ACCOUNT_REGISTER_MOBILE_TYPE);
		bundle.putString("client_auth_from",
				"CLIENT_AUTH_FROM_PLACEHOLDER");
		bundle.putString("client_auth_sign_key",
				"CLIENT_AUTH_SIGN_KEY_PLACEHOLDER");
		bundle.putString("client_auth_crypt_key",
				"CLIENT_AUTH_CRYPT_KEY_PLACEHOLDER");
		Intent it = getIntent();
		if (it != null) {
			boolean b = it.getBooleanExtra("login_back_invisible", false);
			bundle.putBoolean("login_back_invisible", b);
		}
		bundle.putBoolean("login_only_phone_number", false);
		return bundle;
	}

	@Override
	protected void handleSetContentView(Bundle savedInstanceState) {
		setContentView(R.layout.qihoo_account_login_layout);
	}

	/**
	 * Registration and login are handled identically: the 360 account is saved locally, then used
	 * to log into the app's own service.
	 */
	@Override
	public void handleRegisterSuccess(UserTokenInfo userInfo) {
		ManagerLoginAccount.store(this, userInfo.toQihooAccount());
		doCommandQiHooLogin(userInfo.toQihooAccount());
	}

	@Override
	public void handleLoginSuccess(UserTokenInfo userInfo) {
		ManagerLoginAccount.store(this, userInfo.toQihooAccount());
		doCommandQiHooLogin(userInfo.toQihooAccount());
	}

	/**
	 * mPlatName is set to "QIHOO" so the platform field matches this path; the account's Q and T
	 * values travel as qiq and qit.
	 */
	private void doCommandQiHooLogin(QihooAccount account) {

		mPlatName = QIHOOPLAT;

		LoginAction.LoginInformation infor = LoginAction.createLoginInformation();

		infor.password = THIRDPARTYPASSWORD;

		infor.username = QIHOO + account.mQID;

		infor.usertype = UserType.QIHOOUSER;

		infor.qiq = account.mQ;

		infor.qit = account.mT;

		infor.nickname = account.getNickName();

		infor.avtorurl = account.getAvatorUrl();

		requestLogin(infor);
	}

	// /////////////////////////////////微博授权登录///////////////////////////////////////////

	/********** 以下为授权登录的登录流程 **********/
	/** 授权登录 */
	private void authorize(Platform plat) {
		// Ignores clicks while a social login is already in progress.
		if (mLoginPending) {
			return;
		}
		mLoginPending = true;
		showThirdPartyDialog();

		// 移除授权
		if (plat.isValid()) {
			plat.removeAccount();
		}
		plat.setPlatformActionListener(this);
		// 获取用户资料
		plat.showUser(null);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Callbacks only post messages, and all UI work happens in mHandlerCallback.
		UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, mHandlerCallback);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// 8: 获取用户资料
		if (action == 8) {
			mPlatName = plat.getName();
			mThirdData = res;
			// The platform's user id becomes the username sent to the app's service.
			mPlatToken = plat.getDb().getUserId();
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, mHandlerCallback);
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, mHandlerCallback);
	}

	/** 创建handler实例以及相关回调处理 */
	private Handler.Callback mHandlerCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Cancel and error end the attempt; on completion the dialog and pending flag stay
			// until requestLogin reports a result.
			switch (msg.what) {
			case MSG_AUTH_CANCEL:
				mLoginPending = false;
				closeThirdPartyDialog();
				break;
			case MSG_AUTH_ERROR:
				mLoginPending = false;
				closeThirdPartyDialog();
				break;
			case MSG_AUTH_COMPLETE:
				doCommandThirdPartLogin();
				break;
			}
			return false;
		}
	};

	/**************** 以下为点击事件代码块 **********/
	/** 设置点击事件 */
	private View.OnClickListener mOnBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.account_btn_login_qq:
				// 授权登录
				authorize(new QQ(CustomAddAccountsActivity.this));
				break;
			case R.id.account_btn_login_sinaweibo:
				// 授权登录
				authorize(new SinaWeibo(CustomAddAccountsActivity.this));
				break;
			case R.id.account_btn_login_tencentweibo:
				// 授权登录
				authorize(new TencentWeibo(CustomAddAccountsActivity.this));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Dialog shown during a social login, closed through closeThirdPartyDialog.
	 */
	public AccountCustomDialog mLoginingDialog;
	
	private void closeThirdPartyDialog() {
		 AddAccountsUtils.closeDialogsOnCallback(this,
		 mLoginingDialog);
	}

	private void showThirdPartyDialog() {
		mLoginingDialog = AddAccountsUtils.showDoingDialog(
				CustomAddAccountsActivity.this, 1);
	}

	/**************** 以下为第三方登录代码块 **********/
	private void doCommandThirdPartLogin() {
		// Each platform names its profile keys differently: Sina uses "name"/"profile_image_url",
		// QQ uses "nickname"/"figureurl_qq_2", and every other type uses "nick"/"head". The values
		// are cast to String.
		int type = getUType(mPlatName);
		LoginAction.LoginInformation infor = LoginAction.createLoginInformation();
		infor.password = THIRDPARTYPASSWORD;
		infor.username = mPlatToken;
		infor.usertype = type;
		String nickname = null;
		String avtorurl = null;
		if (type == UserType.SINAUSER) {
			nickname = (String) mThirdData.get("name");
			avtorurl = (String) mThirdData.get("profile_image_url");
		} else if (type == UserType.QQUSER) {
			nickname = (String) mThirdData.get("nickname");
			avtorurl = (String) mThirdData.get("figureurl_qq_2");
		} else {
			nickname = (String) mThirdData.get("nick");
			avtorurl = (String) mThirdData.get("head");
		}
		infor.nickname = nickname;
		infor.avtorurl = avtorurl;
		requestLogin(infor);
	}

	/**
	 * Matching ignores case. A name equal to "QIHOO" or matching no platform yields QIHOOUSER (2),
	 * so getUType only returns 2, 3, 5 or 6.
	 */
	private int getUType(String name) {
		int type = UserType.QIHOOUSER;
		if (name.equalsIgnoreCase(SinaWeibo.NAME)) {
			type = UserType.SINAUSER;
		} else if (name.equalsIgnoreCase(QQ.NAME)) {
			type = UserType.QQUSER;
		} else if (name.equalsIgnoreCase(TencentWeibo.NAME)) {
			type = UserType.TENCENTWEIBOUSER;
		} else {
			if (name.equalsIgnoreCase(QIHOOPLAT)) {
				type = UserType.QIHOOUSER;
			}
		}
		return type;
	}

	/**
	 * Success and failure read usertype back from the action's information to decide which dialog
	 * to close.
	 */
	private void requestLogin(LoginAction.LoginInformation login) {
		// 登录
		LoginAction action = new LoginAction(login) {

			@Override
			public void success(Object requestTag, LoginUserDetail entity) {
				LoginAction.LoginInformation infor = (LoginAction.LoginInformation) getActionInformation();
				onLoginSuccess(infor.usertype, entity);
			}

			@Override
			public void failure(Object actionTag, int errCode, String errMsg) {
				LoginAction.LoginInformation infor = (LoginAction.LoginInformation) getActionInformation();
				onDaldatecLoginError(infor.usertype, errMsg, errCode);
			}
		};
		// Replaces a still-running login so only one result reaches this screen.
		if (mLoginTask != null
				&& mLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
			mLoginTask.cancel();
		}
		
		mLoginTask = ControlManagerEngine.getInstance(this).getUserManager()
				.login(action);
	}

	/**
	 * 360 logins close the parent's dialogs, while social logins close mLoginingDialog.
	 */
	private void onDaldatecLoginError(int usertype, String errMsg, int errCode) {
		mLoginPending = false;

		if (usertype == UserType.QIHOOUSER) {
			closeDialogs();
		} else {
			closeThirdPartyDialog();
		}

		showErrorToast(errMsg, errCode);
	}

	/**
	 * An empty server message falls back to the generic network-connection error string.
	 */
	private void showErrorToast(String message, int errCode) {
		if (TextUtil.isEmpty(message)) {
			showErrorToast(getString(R.string.error_network_connect));
		} else {
			showErrorToast(message);
		}
	}

	/**
	 * Numeric user types sent as usertype; ROGENUSER and WEIXINUSER are never chosen by getUType.
	 */
	interface UserType {
		public final static int ROGENUSER = 1;
		public final static int QIHOOUSER = 2;
		public final static int QQUSER = 3;
		public final static int WEIXINUSER = 7;
		public final static int SINAUSER = 5;
		public final static int TENCENTWEIBOUSER = 6;
	}

	private void onLoginSuccess(int usertype, LoginUserDetail user) {
		mLoginPending = false;
		if (usertype == UserType.QIHOOUSER) {
			closeDialogs();
		} else {
			closeThirdPartyDialog();
		}

		onUserLoginSuccess(user);
	}

	/**
	 * The user detail is stored before RESULT_OK is set and the screen closes.
	 */
	private void onUserLoginSuccess(LoginUserDetail user) {
		UserAccountDataManager.getInstance(this)
				.storeLoginUserDetail(user);
		setResult(RESULT_OK);
		onFinished();
	}

}
