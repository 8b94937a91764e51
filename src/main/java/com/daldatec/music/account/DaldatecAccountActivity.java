/*
 * Hosts the login, registration, password-recovery and user-protocol screens as fragments stacked
 * in one content container, with login at the bottom. goToNextStep adds the fragment for a
 * category onto the back stack. The back arrow and the back key pop one level and tell the exposed
 * fragment to refresh, except on login, where the activity closes. A successful login or
 * registration stores the user detail through UserAccountDataManager, sets RESULT_OK and closes.
 * Fragments share one waiting dialog through showLoadingDialog and hideLoadingDialog.
 */
package com.daldatec.music.account;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.common.ui.dialog.WaitingDialog;
import com.daldatec.music.fragment.account.AccountBaseFragment;
import com.daldatec.music.fragment.account.AccountFindPassword;
import com.daldatec.music.fragment.account.AccountLogin;
import com.daldatec.music.fragment.account.AccountRegister;
import com.daldatec.music.fragment.account.AccountUserProtocol;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.model.LoginUserDetail;

public class DaldatecAccountActivity extends RootActivity {
	/**
	 * The integer codes let a category travel as a plain int. getFromValue maps any code other
	 * than 2, 3 or 4 to LOGIN, so both 0 and 9 give LOGIN.
	 */
	public enum AccountCategory {
		LOGIN(1), REGISTER(2), FINDPASSWORD(3), WEBVIEW(4);
		private int mValue;

		AccountCategory(int value) {
			this.mValue = value;
		}

		public int getValue() {
			return this.mValue;
		}

		public static AccountCategory getFromValue(int category) {
			AccountCategory type;
			switch (category) {
			case 1:
				type = AccountCategory.LOGIN;
				break;
			case 2:
				type = AccountCategory.REGISTER;
				break;
			case 3:
				type = AccountCategory.FINDPASSWORD;
				break;
			case 4:
				type = AccountCategory.WEBVIEW;
				break;
			default:
				type = AccountCategory.LOGIN;
				break;
			}
			return type;
		}
	}

	private View mLeftButton;
	private TextView mTitleView;

	private WaitingDialog mWaitingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manager_layout);
		init(savedInstanceState);
		initView();
		setBtnClickListen();
		ShareSDK.initSDK(this); // 初始化ShareSDK
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWaitingDialog != null  && mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
	}

	private void init(Bundle savedInstanceState) {
		// Only a fresh start adds the login fragment. After recreation the fragment manager
		// restores the existing stack, and adding login again would put a second one on it.
		if (savedInstanceState == null) {
			goToNextStep(AccountCategory.LOGIN);
		}
		mWaitingDialog = WaitingDialog.newInstance(this);
		mWaitingDialog.setCancelable(true);
		// Returning true consumes touches that reach the container itself, so they don't fall
		// through to the views behind it.
		findViewById(R.id.account_content).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});
	}

	private void initView() {
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mLeftButton = findViewById(R.id.iv_left);
		mLeftButton.setVisibility(View.VISIBLE);
	}

	private void setBtnClickListen() {
		BtnClickListen listener = new BtnClickListen();
		mLeftButton.setOnClickListener(listener);
	}

	private class BtnClickListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	}

	private void addRootViewFragment(AccountBaseFragment frag) {
		addRootViewFragment(frag, true);
	}

	/**
	 * Adds rather than replaces, so earlier screens stay underneath. Each add is pushed on the
	 * back stack, and onBackPressed relies on that to pop one screen at a time.
	 */
	private void addRootViewFragment(AccountBaseFragment frag, boolean isTransition) {
		FragmentManager fm = DaldatecAccountActivity.this.getSupportFragmentManager();
		FragmentTransaction fb;
		fb = fm.beginTransaction();
		if (isTransition) {
			fb.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		fb.add(R.id.account_content, frag);
		fb.addToBackStack(null);
		fb.commit();
	}

	public void goToNextStep(AccountCategory stype) {
		goToNextStep(stype, null);
	}

	public void goToNextStep(AccountCategory stype, Object param) {
		AccountBaseFragment fragment = null;
		switch (stype) {
		// Login is the first screen shown, so it is added without the fade and returns before the
		// shared add below.
		case LOGIN:
			fragment = AccountLogin.newInstance(mLoginListener);
			addRootViewFragment(fragment, false);
			return;
		case REGISTER:
			fragment = AccountRegister.newInstance(mRegisterListener);
			break;
		case FINDPASSWORD:
			fragment = AccountFindPassword.newInstance();
			break;
		case WEBVIEW:
			fragment = AccountUserProtocol.newInstance();
			break;
		default:
			break;
		}
		addRootViewFragment(fragment);
	}

	@Override
	public void onBackPressed() {
		// On the login screen, back closes the activity. Elsewhere the fragment may consume back
		// itself by returning true. Otherwise the stack pops synchronously, so
		// getCurrentDaldatecFragment sees the screen underneath, and that screen is told to
		// refresh through updateMainView.
		AccountBaseFragment fragment = getCurrentDaldatecFragment();
		if (fragment instanceof AccountLogin) {
			finished();
		} else {
			if (fragment.onBackPressed()) {
				return;
			}
			FragmentManager fm = DaldatecAccountActivity.this.getSupportFragmentManager();
			fm.popBackStackImmediate();
			AccountBaseFragment fBaseFragment = getCurrentDaldatecFragment();
			fBaseFragment.updateMainView();
		}
	}

	/**
	 * Both the login and the register listeners call this, so a successful registration ends the
	 * activity the same way a login does.
	 */
	private void onUserLoginSuccess(LoginUserDetail userdetail) {
		UserAccountDataManager.getInstance(DaldatecAccountActivity.this).storeLoginUserDetail(userdetail);
		setResult(RESULT_OK);
		finished();
	}

	private AccountLogin.OnLoginListener mLoginListener = new AccountLogin.OnLoginListener() {

		@Override
		public void onLoginSuccess(LoginUserDetail userdetail) {
			onUserLoginSuccess(userdetail);
		}

		@Override
		public void onLoginError(String userName) {
		}

	};

	private AccountRegister.OnRegisterListener mRegisterListener = new AccountRegister.OnRegisterListener() {

		@Override
		public void onRegisterSuccess(LoginUserDetail userdetail) {
			onUserLoginSuccess(userdetail);
		}

	};

	/**
	 * Returns the fragment on top of the content container, cast to AccountBaseFragment.
	 */
	public AccountBaseFragment getCurrentDaldatecFragment() {
		return (AccountBaseFragment) DaldatecAccountActivity.this.getSupportFragmentManager()
				.findFragmentById(R.id.account_content);
	}

	/**
	 * Hides the dialog first so the new text replaces any dialog already showing. Does nothing
	 * once isDestory reports the activity gone.
	 */
	public void showLoadingDialog(String text) {
		hideLoadingDialog();
		if (mWaitingDialog != null && !this.isDestory()) {
			mWaitingDialog.setWaitingText(text);
			mWaitingDialog.show();
		}
	}

	public void hideLoadingDialog() {
		if (mWaitingDialog != null && !this.isDestory()) {
			mWaitingDialog.hide();
		}
	}
	
	public void updateTitleText(int id){
		mTitleView.setText(id);
	}
	
}
