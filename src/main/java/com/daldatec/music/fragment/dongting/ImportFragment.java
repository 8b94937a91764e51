/*
 * Shows whether a stored XiaMi or DouBan auth code exists and starts XiaMi list import. Login
 * state comes only from shared preferences and is turned into status text. A tap on the
 * xiami_import button opens ImportMusicListFragment in fetch mode when a code exists, or launches
 * the auth login activity when it does not. After a successful auth, onXiaMiAuthSuccess stores the
 * new code and opens the list in import mode.
 */
package com.daldatec.music.fragment.dongting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.ButtonEnableTask;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.base.DaldatecFragment;

public class ImportFragment extends BottomBackFragmentBase implements View.OnClickListener {

	private View mProgress;

	/**
	 * Preference keys for the stored codes; ImportMusicListFragment declares the same strings, so
	 * the two must stay equal.
	 */
	private static final String XIAMI_AUTH_CODE = "xiami_auth_code";
	private static final String DOUBAN_AUTH_CODE = "douban_auth_code";

	private boolean mXiaMiLogin = false;
	private boolean mDouBanLogin = false;

	private TextView mXiaMiLoginText = null;
	private TextView mDouBanLoginText = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must run before initView, because initView picks the login texts from the flags
		// that initData sets; getView() is usable here because onCreateView has already run.
		initData();
		initView();
		setOnClickListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_import, null);
	}

	private void initData() {
		// The empty default makes a missing key count as not logged in; any non-empty string
		// counts as logged in, and nothing checks that the code still works.
		String xiamiAuthCode = SharedPreferencesUtils.getStringValue(getActivity(), XIAMI_AUTH_CODE, "");
		if (!TextUtils.isEmpty(xiamiAuthCode)) {
			mXiaMiLogin = true;
		}
		String doubanAuthCode = SharedPreferencesUtils.getStringValue(getActivity(), DOUBAN_AUTH_CODE, "");
		if (!TextUtils.isEmpty(doubanAuthCode)) {
			mDouBanLogin = true;
		}
	}

	private void initView() {
		TextView tv = (TextView) getView().findViewById(R.id.tv_title);
		tv.setText(R.string.str_importmusiclist);
		mProgress = getView().findViewById(R.id.progressContainer);

		mXiaMiLoginText = (TextView) getView().findViewById(R.id.xiami_login);
		mDouBanLoginText = (TextView) getView().findViewById(R.id.douban_login);
		showProgress(false);
		if (mXiaMiLogin) {
			mXiaMiLoginText.setText(R.string.auth_login);
		} else {
			mXiaMiLoginText.setText(R.string.auth_not_login);
		}
		if (mDouBanLogin) {
			mDouBanLoginText.setText(R.string.auth_login);
		} else {
			mDouBanLoginText.setText(R.string.auth_not_login);
		}
	}

	private void setOnClickListener() {
		getView().findViewById(R.id.xiami_import).setOnClickListener(this);
		getView().findViewById(R.id.douban_import).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		v.postDelayed(new ButtonEnableTask(v), 500);
		switch (v.getId()) {
		case R.id.xiami_import:
			// With a stored code the list opens in DATA_TYPE_GET mode; without one the login
			// activity starts, and its result comes back through onXiaMiAuthSuccess.
			if (mXiaMiLogin) {
				DaldatecFragment fragment = ImportMusicListFragment.newInstance(ImportMusicListFragment.TYPE_XIAMI_VIEW,
						ImportMusicListFragment.DATA_TYPE_GET);
				goToNextFragment(fragment);
			} else {
				mActivity.showXiaMiAuthLoginActivity();
			}
			break;
		case R.id.douban_import:
			showErrorToast(getString(R.string.remind_device_not_suport_text));
			break;
		default:
			break;
		}
	}

	@Override
	public void onXiaMiAuthSuccess(String code) {
		// If the fragment is not active, the whole callback is skipped: the code is not saved and
		// the screen does not change.
		if (isActivite()) {
			xiaMiLoginSuccess();
			// save auth code
			SharedPreferencesUtils.keepStringValue(getActivity(), XIAMI_AUTH_CODE, code);
			DaldatecFragment fragment = ImportMusicListFragment.newInstance(ImportMusicListFragment.TYPE_XIAMI_VIEW,
					ImportMusicListFragment.DATA_TYPE_IMPORT);
			goToNextFragment(fragment);
		}
	}

	private void xiaMiLoginSuccess() {
		mXiaMiLogin = true;
		mXiaMiLoginText.setText(R.string.auth_login);
	}

	// /// progress
	private void startImportMusics() {
		showProgress(true);
	}

	private void stopImportMusics() {
		showProgress(false);
	}

	private void showProgress(boolean shown) {
		if (shown) {
			mProgress.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the progress container's space in the layout, so hiding it does not
			// shift the other views.
			mProgress.setVisibility(View.INVISIBLE);
		}
	}
}
