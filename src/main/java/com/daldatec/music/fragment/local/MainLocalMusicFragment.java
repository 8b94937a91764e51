/*
 * Hosts the local-music section: a child back stack inside local_base_frame with a
 * LocalMusicFragment at its root, a title bar whose right button opens a LocalMusicMoreFragment
 * menu, and a cached view of playback state. onActivityCreated builds the root page and the
 * header, then seeds three fields: whether the current play list has type 103, the current
 * PlayItem, and whether it is playing. Play-list, play-state, play-music and active-device
 * callbacks recompute those fields. When any of them changed, they call onPlayMusicChange on every
 * DaldatecFragment child so its pages can redraw. Back presses pop child pages until the root is
 * on top, then fall through to the base class.
 */
package com.daldatec.music.fragment.local;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;

import java.util.List;

/**
 * 本地音乐
 * 
 */
public class MainLocalMusicFragment extends BottomBackFragmentBase implements
		View.OnClickListener {

	private TextView mTitleName;
	private LocalMusicFragment mLocalMusicFragment;

	private boolean mIsLoacalMusic = false; // 是否本地音乐
	private PlayItem mCurItem = null; // 当前播放的歌曲
	private boolean mIsPlaying = false; // 是否正在播放

	private void initView() {
		mTitleName = (TextView) getView().findViewById(R.id.tv_title);
		mTitleName.setText(R.string.str_localmusic);
		View imgbR = getView().findViewById(R.id.iv_right);
		imgbR.setVisibility(View.VISIBLE);
		imgbR.setOnClickListener(this);
		getView().findViewById(R.id.iv_right_icon).setBackgroundResource(
				R.drawable.btn_gengduo);
	}

	/**
	 * Every page, the root included, goes on the child back stack. A null fragment is ignored.
	 * commit() is asynchronous, so getCurrentDaldatecFragment may not show the page straight away.
	 */
	public void addContentViewFragment(DaldatecFragment frag) {
		if (frag != null) {
			FragmentTransaction fb = getChildFragmentManager()
					.beginTransaction();
			fb.add(R.id.local_base_frame, frag);
			fb.addToBackStack(null);
			fb.commit();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initFragment runs first so the root page exists before anything forwards to
		// mLocalMusicFragment; initLocalMusicUpdate then seeds the state fields without notifying
		// children, which may not be attached yet because commit is asynchronous.
		initFragment();
		initView();
		initLocalMusicUpdate();
	}

	private void initFragment() {
		mLocalMusicFragment = new LocalMusicFragment();
		addContentViewFragment(mLocalMusicFragment);
	}

	public boolean isLocalMusic() {
		return mIsLoacalMusic;
	}

	public boolean isLocalPlaying() {
		return mIsPlaying;
	}

	public PlayItem getCurMusic() {
		return mCurItem;
	}

	@Override
	public boolean onBackPressed() {
		DaldatecFragment fragment = getCurrentDaldatecFragment();
		// Any page above the root is popped from the child stack; only when the root
		// LocalMusicFragment is on top does the base class handle back (a null frame fails
		// instanceof and also pops), and true is returned either way, so the press is always
		// reported as consumed.
		if (!(fragment instanceof LocalMusicFragment)) {
			getChildFragmentManager().popBackStack();
		} else {
			super.onBackPressed();
		}
		return true;
	}

	public DaldatecFragment getCurrentDaldatecFragment() {
		return (DaldatecFragment) (getChildFragmentManager()
				.findFragmentById(R.id.local_base_frame));
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_main_local_base, null);
	}

	/**
	 * Same state comparison as onLocalMusicUpdate but with no child notification, used once at
	 * creation.
	 */
	private void initLocalMusicUpdate() {
		/*
		 * 更新播放音乐的列表是否是本地歌曲
		 */
		PlayList list = getPlayList();
		boolean islocal = false;
		if (list != null && list.getListType() == 103) {
			islocal = true;
		}
		if (islocal != mIsLoacalMusic) {
			mIsLoacalMusic = islocal;
			mCurItem = getPlayItem();
			mIsPlaying = isPlaying();
		} else {
			/*
			 * 本地状态未变 更新当前歌曲(包括 播放状态改变， 对应列表的当前正在播放的歌曲改变)
			 */
			PlayItem item = getPlayItem();
			boolean isplaying = isPlaying();
			if (isplaying != mIsPlaying) {
				mIsPlaying = isplaying;
			}
			// A null current item leaves mCurItem as it was, so the cached song survives a null
			// report.
			if (item != null && !item.equals(mCurItem)) {
				mCurItem = getPlayItem();
			}
		}
	}

	/**
	 * 
	 * 播放列表是否本地、播放状态或当前歌曲改变时，通知所有子Fragment更新
	 */
	private void onLocalMusicUpdate() {

		/*
		 * 更新播放音乐的列表是否是本地歌曲
		 */
		PlayList list = getPlayList();
		boolean islocal = false;
		if (list != null && list.getListType() == 103) {
			islocal = true;
		}
		// When the local flag flips, mCurItem is replaced even with null, mIsPlaying is refreshed,
		// and children are always notified.
		if (islocal != mIsLoacalMusic) {
			mIsLoacalMusic = islocal;
			mCurItem = getPlayItem();
			mIsPlaying = isPlaying();
			List<Fragment> rogenfragments = getChildFragmentManager()
					.getFragments();
			if (rogenfragments != null) {
				for (Fragment fragment : rogenfragments) {
					if (fragment instanceof DaldatecFragment) {
						((DaldatecFragment) fragment).onPlayMusicChange();
					}
				}
			}
		} else {
			// Children are notified only if something moved: with the same list and song, playing
			// going from false to true sets ischange once, while a null item alone never does.
			boolean ischange = false;
			/*
			 * 本地状态未变 更新当前歌曲(包括 播放状态改变， 对应列表的当前正在播放的歌曲改变)
			 */
			PlayItem item = getPlayItem();
			boolean isplaying = isPlaying();
			if (isplaying != mIsPlaying) {
				mIsPlaying = isplaying;
				ischange = true;
			}
			if (item != null && !item.equals(mCurItem)) {
				ischange = true;
				mCurItem = getPlayItem();
			}
			if (ischange) {
				List<Fragment> rogenfragments = getChildFragmentManager()
						.getFragments();
				if (rogenfragments != null) {
					for (Fragment fragment : rogenfragments) {
						if (fragment instanceof DaldatecFragment) {
							((DaldatecFragment) fragment).onPlayMusicChange();
						}
					}
				}
			}
		}
	}

	/**
	 * mLocalMusicFragment is assigned only in onActivityCreated, so this forwarding and the menu
	 * callbacks below need that to have run.
	 */
	public void onUserLocalMusicChange() {
		super.onUserLocalMusicChange();
		mLocalMusicFragment.onUserLocalMusicChange();
	}

	@Override
	public void onDeviceNumChange(DeviceInfo info, String num) {
		super.onDeviceNumChange(info, num);
	}

	@Override
	public void onPlayListChange() {
		super.onPlayListChange();
		onLocalMusicUpdate();
	}

	@Override
	public void onPlayStateChange(int state) {
		super.onPlayStateChange(state);
		onLocalMusicUpdate();
	}

	@Override
	public void onPlayMusicChange() {
		super.onPlayMusicChange();
		onLocalMusicUpdate();
	}

	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();
		onLocalMusicUpdate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			// The menu page is pushed via goToWithOutPlayViewFragment, and its callbacks act on
			// the root page, with onScan calling scanMusic before sendBroadcast.
			LocalMusicMoreFragment scan = new LocalMusicMoreFragment(
					new LocalMusicMoreFragment.MoreCallback() {

						@Override
						public void onScan() {
							mLocalMusicFragment.scanMusic();
							mLocalMusicFragment.sendBroadcast();
						}

						@Override
						public void onDownImage() {
							mLocalMusicFragment.downLocalMusicImage();
						}
					});
			goToWithOutPlayViewFragment(scan);
			break;
		default:
			break;
		}
	}
}
