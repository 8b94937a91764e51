/*
 * Hosts three child pages (songs, singers, albums) in a ViewPager whose positions match a
 * three-tab switch bar. It also drives a progress banner for the cover-image download run by
 * LocalMusicInfoDownLoad. When downloaded items arrive, a delayed handler message refreshes the
 * song page, passes a clone of its channel to the activity and stores it on a background task.
 * Play and local-music change events are forwarded to the children: play changes go to the visible
 * page only, local-music changes go to all three.
 */
package com.daldatec.music.fragment.local;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.fragment.base.DaldatecFragment;
import com.daldatec.music.model.LocalMusicInfoDownLoad;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.util.TaskDelegate;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends DaldatecFragment {

	private LocalMusicInfoDownLoad.MusicLoadInfoListener mDownLoadListener = new LocalMusicInfoDownLoad.MusicLoadInfoListener() {

		// A callback counts as still loading only while curent is below total and the downloader
		// still reports loading. Anything else shows the finished summary. The banner is only
		// touched while this fragment is active.
		@Override
		public void onFinish(int total, int curent, Music music) {
			if (isActivite()) {
				if (total > curent
						&& LocalMusicInfoDownLoad.getInstance(mActivity)
								.isLoading()) {
					showLoadingView(curent, total);
				} else {
					showFinishedView(curent, total);
				}
			}
			// Message 0 is queued only when none is pending, so several finished items within 500
			// ms cause a single refresh and store. For example, three callbacks 100 ms apart give
			// one handleMessage.
			if (music != null && !mHandler.hasMessages(0)) {
				mHandler.sendEmptyMessageDelayed(0, 500);
			}
		}
	};

	private View mDownView;
	private ProgressBar mProgressBar;

	private void initTopView() {
		mDownView = getView().findViewById(R.id.down_info_view);
		mProgressBar = (ProgressBar) getView().findViewById(
				R.id.down_progress_bar);
		// The progress value is a percentage computed in showLoadingView and showFinishedView, so
		// the maximum is fixed at 100.
		mProgressBar.setMax(100);
		// Tapping hides the banner only until the next progress callback, since both show methods
		// set it VISIBLE again.
		mDownView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
	}

	private void showLoadingView(int curent, int total) {
		if (isActivite()) {
			mDownView.setVisibility(View.VISIBLE);
			// The division is done in double so small ratios are not truncated to 0 before
			// scaling. For example, curent 3 and total 8 give 0.375 * 100, cast to 37.
			int val = (int) (1.0 * curent / total * 100);
			mProgressBar.setProgress(val);
			ImageView icon = (ImageView) mDownView.findViewById(R.id.down_icon);
			StringBuilder valStr = new StringBuilder()
					.append(String.valueOf(curent)).append("/")
					.append(String.valueOf(total));
			TextView text0 = (TextView) mDownView
					.findViewById(R.id.down_percent_text_top);
			TextView text1 = (TextView) mDownView
					.findViewById(R.id.down_text_top);
			text0.setText(valStr);
			text1.setText(R.string.local_music_loading_image_text);
			icon.setBackgroundResource(R.drawable.local_music_loading_icon);
		}
	}

	private void showFinishedView(int curent, int total) {
		if (isActivite()) {
			// Success and fail counts come from the downloader singleton at the moment the summary
			// is drawn, not from the callback arguments.
			int successCount = LocalMusicInfoDownLoad.getInstance(mActivity)
					.getSuccessCount();
			int failCount = LocalMusicInfoDownLoad.getInstance(mActivity)
					.getFailCount();
			mDownView.setVisibility(View.VISIBLE);
			int val = (int) (1.0 * curent / total * 100);
			mProgressBar.setProgress(val);
			ImageView icon = (ImageView) mDownView.findViewById(R.id.down_icon);
			StringBuilder valStr = new StringBuilder()
					.append(String.valueOf(curent)).append("/")
					.append(String.valueOf(total));
			TextView text0 = (TextView) mDownView
					.findViewById(R.id.down_percent_text_top);
			TextView text1 = (TextView) mDownView
					.findViewById(R.id.down_text_top);
			text0.setText(valStr);
			icon.setBackgroundResource(R.drawable.local_music_finish_icon);
			StringBuilder contentStr = new StringBuilder();
			// The summary reads as the finish text, then a bracketed "success label + count | fail
			// label + count".
			contentStr
					.append(getString(R.string.local_music_finish_image_text))
					.append(getString(R.string.left_bracket))
					.append(getString(R.string.local_music_image_success_count))
					.append(successCount).append("|")
					.append(getString(R.string.local_music_image_fail_count))
					.append(failCount).append(getString(R.string.right_bracket));
			text1.setText(contentStr.toString());
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The list view is refreshed only when both this fragment and the song page are
			// active. The clone, activity update and store below run in either case.
			if (isActivite() && mSongFragment != null
					&& mSongFragment.isActivite()) {
				mSongFragment.onUpdateListView();
			}
			// The same cloned channel is passed to both the activity and the background store
			// task.
			Channel channel = mSongFragment.getMusics().clone();
			mActivity.updateNewMusicList(channel, true);
			doStoreLocalMusicTask(channel);
		};
	};

	public void scanMusic() {
		mSongFragment.scanMusic();
	}

	public void downLocalMusicImage() {
		// Only songs with an empty mAlbumImage are queued for download; if none qualify, a toast
		// is shown instead. The listener is set before startLoad so this fragment receives the
		// first progress callback.
		if (mSongFragment != null && mSongFragment.getMusics() != null) {
			List<Music> musics = mSongFragment.getMusics().getItems();
			List<Music> downMusics = new ArrayList<Music>();
			for (Music music : musics) {
				if (TextUtils.isEmpty(music.mAlbumImage)) {
					downMusics.add(music);
				}
			}
			if (downMusics.isEmpty()) {
				showSuccessToast(getString(R.string.local_music_no_need_down_image_text));
			} else {
				LocalMusicInfoDownLoad down = LocalMusicInfoDownLoad
						.getInstance(mActivity);
				down.setLocalMusicListener(mDownLoadListener);
				down.startLoad(downMusics);
			}
		}
	}

	private LocalSongFragment mSongFragment;
	private LocalAlbumsFragment mAlbumFragment;
	private LocalAlbumsFragment mSingerFragment;
	private ArrayList<DaldatecFragment> mViewArrayList;

	public static final String LocalType = "LocalType";
	public static final String SingerType = "SingerType";
	public static final String AlbumType = "AlbumType";

	/**
	 * List order fixes the pager positions: song 0, singer 1, album 2. The tab texts and both
	 * background arrays are indexed by the same positions. The LocalType argument is what makes
	 * the two LocalAlbumsFragment instances group by singer or by album.
	 */
	public LocalMusicFragment() {
		mSongFragment = new LocalSongFragment();
		mAlbumFragment = new LocalAlbumsFragment();
		Bundle bundle = new Bundle();
		bundle.putString(LocalType, AlbumType);
		mAlbumFragment.setArguments(bundle);
		mViewArrayList = new ArrayList<DaldatecFragment>();
		mSingerFragment = new LocalAlbumsFragment();
		Bundle bundles = new Bundle();
		bundles.putString(LocalType, SingerType);
		mSingerFragment.setArguments(bundles);
		mViewArrayList.add(mSongFragment);
		mViewArrayList.add(mSingerFragment);
		mViewArrayList.add(mAlbumFragment);

		// Left, middle and right shapes line up with the three tabs, so each tab keeps its edge
		// shape in both states.
		mSwitchBg = new int[] { R.drawable.switch_shape_left_bg,
				R.drawable.switch_shape_middle_bg,
				R.drawable.switch_shape_right_bg };
		mSwitchSelectBg = new int[] { R.drawable.switch_shape_selected_left_bg,
				R.drawable.switch_shape_selected_middle_bg,
				R.drawable.switch_shape_selected_right_bg };
	}

	public static final String MUSICLIST = "musiclist";
	private ViewPager mPager;

	private View rl_scan;

	private int[] mSwitchBg;

	private int[] mSwitchSelectBg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.local_music_layout, null);
		// initTopBarView must run before initViewPager, because initViewPager calls textChange(0),
		// which reads the texts array built there.
		initMoreView(v);
		initTopBarView(v);
		initViewPager(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initTopView looks up views through getView(), which returns the inflated layout only
		// after onCreateView has returned, so it runs here.
		initTopView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void showMore() {
		// Toggles the scan panel based on whether it is currently shown on screen.
		if (rl_scan.isShown()) {
			rl_scan.setVisibility(View.GONE);
		} else {
			rl_scan.setVisibility(View.VISIBLE);
		}
	}

	public void goneMore() {
		rl_scan.setVisibility(View.GONE);
	}

	private void initMoreView(View v) {
		rl_scan = v.findViewById(R.id.rl_scan);
		// Tapping the panel hides it, asks the song page to rescan, and then sends the media
		// broadcast.
		rl_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_scan.setVisibility(View.GONE);
				scanMusic();
				sendBroadcast();
			}
		});
		tv_singer = (TextView) v.findViewById(R.id.tv_singer);
	}

	public void sendBroadcast() {
		// API levels above 17 get ACTION_MEDIA_SCANNER_FINISHED, and older ones get
		// ACTION_MEDIA_MOUNTED. Both carry a file URI for the external storage root.
		if (Build.VERSION.SDK_INT > 17) {
			mActivity.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file://"
							+ Environment.getExternalStorageDirectory())));
		} else {
			mActivity.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
							+ Environment.getExternalStorageDirectory())));
		}
	}

	private TextView tv_song;

	private TextView tv_album;

	private TextView tv_singer;

	private TextView[] texts;

	private void initTopBarView(View v) {
		tv_song = (TextView) v.findViewById(R.id.tv_song);
		tv_singer = (TextView) v.findViewById(R.id.tv_singer);
		tv_album = (TextView) v.findViewById(R.id.tv_album);
		// Array order must match the pager order, because textChange uses one index for the tab,
		// the page and the background arrays.
		texts = new TextView[] { tv_song, tv_singer, tv_album };

		tv_song.setOnClickListener(new TopBarOnClickListener(0));
		tv_singer.setOnClickListener(new TopBarOnClickListener(1));
		tv_album.setOnClickListener(new TopBarOnClickListener(2));
	}

	private void initViewPager(View v) {
		mPager = (ViewPager) v.findViewById(R.id.dynamic_view_pager);

		// Pages are added through the child fragment manager. LocalAlbumsFragment's click handler
		// relies on this nesting when it walks two getParentFragment() levels up to reach
		// MainLocalMusicFragment.
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),
				mViewArrayList));
		mPager.setCurrentItem(0);
		textChange(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class TopBarOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TopBarOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; the tab highlight then changes through
			// MyOnPageChangeListener.onPageSelected.
			mPager.setCurrentItem(index);
		}
	};

	private void textChange(int index) {
		// The selected slot gets white text and its selected shape; every other slot gets gray
		// text and its normal shape.
		for (int i = 0; i < texts.length; i++) {
			if (index == i) {
				texts[i].setTextColor(getResources().getColor(R.color.white));
				texts[i].setBackgroundResource(mSwitchSelectBg[i]);
			} else {
				texts[i].setTextColor(getResources().getColor(
						R.color.text_gray_one_color));
				texts[i].setBackgroundResource(mSwitchBg[i]);
			}
		}
	}

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private FragmentManager fm;
		private ArrayList<DaldatecFragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<DaldatecFragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		/**
		 * 设置要显示的Fragment
		 * 
		 * @param fragments
		 */
		public void setFragments(ArrayList<DaldatecFragment> fragments) {
			// Old fragments are removed and the removal is executed at once, before the list is
			// swapped. This stops the manager from handing back the previous instances for the
			// same positions.
			if (this.fragments != null) {
				FragmentTransaction ft = fm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fm.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the pager treat every page as changed on
			// notifyDataSetChanged and rebuild them all.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int index) {
			return fragments.get(index);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Any page switch closes the scan panel and moves the tab highlight to the new index.
			rl_scan.setVisibility(View.GONE);
			textChange(index);
		}
	}

	class StoreLocalMusicTask extends AsyncTask<Object, Void, Boolean> {
		private Channel mLocalChannel;

		public StoreLocalMusicTask(Channel channel) {
			mLocalChannel = channel;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			// 保存扫描到的歌曲个数
			SharedPreferencesUtils.keepIntValue(getActivity(),
					"count_localmusic", mLocalChannel.getItems().size());
			// The song count is saved under "count_localmusic" before the channel is written to
			// the database. The task always returns true.
			DataBaseManager mDataBase = DataBaseManager
					.getInstance(mActivity);
			mDataBase.storeLocalMusic(mLocalChannel);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	}

	private void doStoreLocalMusicTask(Channel channel) {
		StoreLocalMusicTask task = new StoreLocalMusicTask(channel);
		TaskDelegate.executeOneThread(task);
	}

	// ___________________________________Interface________________________________________________________

	@Override
	public void onPlayMusicChange() {
		// Only the page currently shown in the pager is told, and only if it is added.
		int index = mPager.getCurrentItem();
		DaldatecFragment mFragment = mViewArrayList.get(index);
		if (mFragment != null && mFragment.isAdded()) {
			mFragment.onPlayMusicChange();
		}
	}

	@Override
	public void onUserLocalMusicChange() {
		super.onUserLocalMusicChange();
		// All three children are notified whether or not they are visible. Each
		// LocalAlbumsFragment reloads only when its adapter exists and it is resumed.
		mSongFragment.onUserLocalMusicChange();
		mAlbumFragment.onUserLocalMusicChange();
		mSingerFragment.onUserLocalMusicChange();

	}

}
