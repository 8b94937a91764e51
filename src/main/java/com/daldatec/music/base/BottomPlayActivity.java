/*
 * Keeps a PlayerViewFragment docked in player_control_bar and puts subclass content in the
 * playcontent frame by routing every setContentView variant there. The bottom fragment is handed
 * back presses, volume changes and the service-connect event. Its open and close events are
 * forwarded to the abstract onPlayerViewOpen and onPlayerViewClose hooks. Playback errors reported
 * to onPlayError become toast messages chosen by error type, and the other media callbacks are
 * empty for subclasses to override.
 */
package com.daldatec.music.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldatec.music.R;
import com.daldatec.music.fragment.player.PlayerViewFragment;
import com.daldatec.music.player.engine.ErrorType;
import com.daldatec.music.player.model.DeviceInfo;

public abstract class BottomPlayActivity extends DaldatecActivity {

	private FrameLayout mContentView;
	protected PlayerViewFragment mPlayerBottomFragment = null;
	private LayoutInflater mInflater;
	private PlayerViewFragment.PlayerViewOpenCloseListener mPlayerViewListener = new PlayerViewFragment.PlayerViewOpenCloseListener() {

		@Override
		public void onOpen() {
			onPlayerViewOpen();
		}

		@Override
		public void onClose() {
			onPlayerViewClose();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Calls super because this class's own setContentView override looks up playcontent, which
		// only exists once this layout is set. The layout supplies both playcontent and
		// player_control_bar.
		super.setContentView(R.layout.activity_bottom_play_base);
		mInflater = getLayoutInflater();

		// Must follow the layout so that player_control_bar exists. It also sets
		// mPlayerBottomFragment, which showNotifyText, the volume and back overrides and
		// serviceConnect all dereference.
		initBottomPlayButton();

	}
	protected void showNotifyText(long duration) {
		mPlayerBottomFragment.showNotifyText(duration);
	}
	private void initRootView(int resource) {
		View view = mInflater.inflate(resource, null);
		initRootView(view);
	}

	private void initRootView(View view) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		initRootView(view, params);
	}

	private void initRootView(View view, ViewGroup.LayoutParams params) {
		mContentView = (FrameLayout) findViewById(R.id.playcontent);
		mContentView.addView(view, params);
	}

	private void initRootView(Fragment frag) {
		if (frag != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.playcontent, frag).commit();
		}
	}

	/**
	 * Each call creates a new PlayerViewFragment, replaces whatever sits in the bar and points
	 * mPlayerBottomFragment at the new instance.
	 */
	public void initBottomPlayButton() {
		mPlayerBottomFragment = new PlayerViewFragment();
		mPlayerBottomFragment.setPlayerViewOpenCloseListener(mPlayerViewListener);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.player_control_bar, mPlayerBottomFragment)
				.commit();

	}

	public PlayerViewFragment getPlayViewFragment() {
		return mPlayerBottomFragment;
	}

	public void setPlayViewImageBackground(int resid) {
		mPlayerBottomFragment.setPlayViewImageBackground(resid);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// ---------@Deprecated方法---------------------

	@Deprecated
	@Override
	public void setContentView(int layoutResID) {
		initRootView(layoutResID);
	}

	@Deprecated
	@Override
	public void setContentView(View view) {
		initRootView(view);
	}

	@Deprecated
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		initRootView(view, params);
	}

	/**
	 * Unlike the View variants this overload is not deprecated. A null fragment is ignored.
	 */
	public void setContentView(Fragment frag) {
		initRootView(frag);
	}

	@Override
	public void onDeviceNumChange(DeviceInfo info, String type) {
	}

	@Override
	public void onPlayError(ErrorType type) {
		showNotifyTextFail(type);
	}

	/**
	 * UNKNOWERROR shows nothing. The device-side failures (set URL, start, pause, stop, set list)
	 * share the connection message, and PLAYERERROR and TIMEOUT share the server-failure message.
	 * A type without a case passes a null text to showErrorToast.
	 */
	private void showNotifyTextFail(ErrorType errorType) {
		if (errorType != ErrorType.UNKNOWERROR) {
			String textString = null;
			switch (errorType) {
			case FILENOTEXIST:
				textString = getString(R.string.error_music_not_exist);
				break;
			case GETURLERROR:
				textString = getString(R.string.error_text_geturl);
				break;
			case SETURLERROR:
			case STARTERROR:
			case PAUSEERROR:
			case STOPERROR:
			case SETLISTERROR:
				textString = getString(R.string.error_device_connect);
				break;
			case FORMATERROR:
				textString = getString(R.string.error_text_format);
				break;
			case NETWORKERROR:
				textString = getString(R.string.error_network_connect);
				break;
			case PLAYERERROR:
			case TIMEOUT:
				textString = getString(R.string.error_network_server_fail);
				break;
			case NOTMEDIA:
				textString = getString(R.string.error_text_nomedia);
				break;
			case DEVICELOST:
				textString = getString(R.string.text_device_lost);
				break;
			default:
				break;
			}
			showErrorToast(textString);
		}
	}

	@Override
	public void onPlayListChange() {
	}

	@Override
	public void onPlayStateChange(int state) {
	}

	@Override
	public void onPlayMusicChange() {
	}

	@Override
	public void onActiveDeviceChange() {
	}

	public void goToPlayerActivity() {
		mPlayerBottomFragment.onShowPlayerView();
	}

	protected abstract void onPlayerViewClose();

	protected abstract void onPlayerViewOpen();

	/**
	 * The bottom view reacts to the volume change first, and the returned value still comes from
	 * the superclass.
	 */
	@Override
	protected int adjustAudioRaise() {
		mPlayerBottomFragment.adjustAudioRaise();
		return super.adjustAudioRaise();
	}

	@Override
	protected int adjustAudioLower() {
		mPlayerBottomFragment.adjustAudioLower();
		return super.adjustAudioLower();
	}

	@Override
	protected void serviceConnect() {
		super.serviceConnect();
		mPlayerBottomFragment.serviceConnect();
	}

	/**
	 * The player view gets the first chance to consume back. Normal back handling runs only when
	 * it returns false.
	 */
	@Override
	public void onBackPressed() {
		if ( !mPlayerBottomFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

	public void setPlayViewVisibility(boolean visible) {
		mPlayerBottomFragment.setPlayViewVisibility(visible);
	}
	
	public void stopAnimation() {
	}

	public void resetAnimation() {
	}
}
