/*
 * Shows a singer's description as a single-row list that sits under an empty placeholder header,
 * with a footer that shows a progress view or an error message. The singer comes from this
 * fragment's own field, from the parent SingerFragment, or from an async MusicManager request
 * whose listener stores the result, refreshes the adapter and footer while the fragment is active,
 * and then forwards it to OnLoadSingerListener. While the user drags or flings, the placeholder
 * header's top is reported to ListViewMoveListener so the parent can move its own header.
 * setListScrollY goes the other way and scrolls this list back to a given offset.
 * onActivityCreated must run initView, initListAdpater and initData in that order, because each
 * step uses views or the adapter that the step before it created.
 */
package com.daldatec.music.fragment.dongting.singer;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.DaldatecMusicApplication;
import com.daldatec.music.fragment.base.ListFragment;
import com.daldatec.music.fragment.dongting.SingerFragment;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.Singer;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.MusicManager;

public class SingerInformationFragment extends ListFragment implements ListViewScrollY {

	public SingerInformationFragment() {

	}

	public SingerInformationFragment(ListViewMoveListener listener) {
		mListMoveListener = listener;
	}

	private SingerInfoListAdapter mAdapater;
	//List的footer显示错误信息或者滚动到底部时显示黑色背景的View
	private View mListFooterView;
	//列表的最小高度
	private int mMinListHeight;
	/**
	 * Height of the player's bottom bar; once data loads successfully, the footer shrinks to this
	 * height.
	 */
	private int mBottomHeight;
	/**
	 * Largest distance reported to mListMoveListener, taken from the parent SingerFragment.
	 */
	private int mListMaxMoveHeight;
	/**
	 * Top offset of the placeholder header that moveToTargetPosition scrolls to; it is set from
	 * outside through setListScrollY.
	 */
	private int mScrollY = 0;
	//用于滚动时占高度
	private View mListEmptyHeader;
	//当前Fragment对用户是否可见，用于控制List的滚动状态
	private boolean mIsVisibleToUser = false;

	/**
	 * Called when the async singer request finishes; the adapter and footer are only touched while
	 * isActivite() holds, but the outside listener is notified either way.
	 */
	private MusicManager.SingerInfoListener mListener = new MusicManager.SingerInfoListener() {

		@Override
		public void onGetSinger(Singer singer) {
			mSingerInfo = singer;
			if (isActivite()) {
				mAdapater.setData(mSingerInfo);
				showProgress(false);
				setListFooterHeight();
			}
			if (mSingerLoadListener != null) {
				mSingerLoadListener.onGetSingerInfo(singer);
			}

		}
	};

	public interface OnLoadSingerListener {
		public void onGetSingerInfo(Singer singer);
	}

	public void setOnLoadSingerListener(OnLoadSingerListener listener) {
		mSingerLoadListener = listener;
	}

	/** 需要加载的歌手信息 **/
	private Singer mSingerInfo;
	private OnLoadSingerListener mSingerLoadListener;
	//列表滚动时通知外部移动的距离
	private ListViewMoveListener mListMoveListener;

	private AbsListView.OnScrollListener mListOnScrollListener = new AbsListView.OnScrollListener() {
		// True from a touch-scroll until the list goes idle.
		private boolean mUserTouch = false;
		// True from a fling until the list goes idle; both flags reset at idle, so only drag or
		// fling movement is reported.
		private boolean mListMove = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				mUserTouch = false;
				mListMove = false;
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				mUserTouch = true;
			} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				mListMove = true;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mIsVisibleToUser && mListMoveListener != null && (mListMove || mUserTouch)) {
				// 用占位Header的top作为滚动距离，并限制在最大移动高度以内
				int movePiex = mListEmptyHeader.getTop();
				// The header's top becomes negative as the list scrolls up; with a max of 300, a
				// top of -450 is clamped to -300, while -120 is passed on unchanged.
				if (-movePiex > mListMaxMoveHeight) {
					movePiex = -mListMaxMoveHeight;
				}
				mListMoveListener.onMove(movePiex);
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
		initListAdpater();
		initData();
	}

	private void initView() {
		ListView listview = getListView();
		SingerFragment fragment = (SingerFragment) getParentFragment();
		// Minimum height of the footer and of the single adapter row; for example, a max move of
		// 300, a screen height of 1920 and a header height of 600 give 1620.
		mMinListHeight = fragment.getListMaxMoveHeight() + DaldatecMusicApplication.screenHeight
				- fragment.getListHeaderHeight();
		//List的Footer，根据情况显示加载进度或者错误信息
		mListFooterView = View.inflate(getActivity(), R.layout.list_footer_load_view, null);
		mListFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mMinListHeight));
		mBottomHeight = (int) getResources().getDimension(R.dimen.player_bottom_height);

		//占位Header，用于计算List滚动的距离
		mListEmptyHeader = new View(getActivity());
		mListEmptyHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fragment.getListHeaderHeight()));
		// Both are added as non-selectable, and before setAdapter is called in initListAdpater,
		// which older ListView versions require.
		listview.addHeaderView(mListEmptyHeader, null, false);
		listview.addFooterView(mListFooterView, null, false);
		// Read here so onScroll can clamp the offset it reports.
		mListMaxMoveHeight = fragment.getListMaxMoveHeight();
	}

	private void initListAdpater() {
		mAdapater = new SingerInfoListAdapter();
		// The scroll listener is attached before the adapter, so the first layout callbacks
		// already reach it.
		getListView().setOnScrollListener(mListOnScrollListener);
		getListView().setAdapter(mAdapater);
		moveToTargetPosition();
	}

	@Override
	public void setListScrollY(int scrollY) {
		// The offset is stored even when the fragment is inactive, so initListAdpater can apply it
		// later.
		mScrollY = scrollY;
		if (isActivite()) {
			moveToTargetPosition();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		//记录可见状态，只有可见时才向外通知滚动
		if (isVisibleToUser) {
			mIsVisibleToUser = true;
		} else {
			mIsVisibleToUser = false;
		}
	}

	/**
	 * The scroll is posted with a 10 ms delay so it runs after the list has laid out; position 0
	 * is the placeholder header, and it is placed at top offset mScrollY with zero duration.
	 */
	private void moveToTargetPosition() {
		Log.e("+++++++", "SingerInfor..moveToTargetPosition ScrollY..-0-" + mScrollY);
		getListView().postDelayed(new Runnable() {
			@Override
			public void run() {
				getListView().smoothScrollToPositionFromTop(0, mScrollY, 0);
			}
		}, 10);
	}

	private void initData() {
		setListShownNoAnimation(true);
		//已有歌手信息时直接显示
		if (mSingerInfo != null) {
			mAdapater.setData(mSingerInfo);
			setListFooterHeight();
		} else {
			//尝试使用Parent Fragment已获取的歌手信息
			SingerFragment fragment = (SingerFragment) getParentFragment();
			Singer singer = fragment.getSingerInfo();
			// A parent copy is only used when its error code is 0; otherwise the singer is
			// requested again.
			if (singer != null && singer.getErrorCode() == 0) {
				mSingerInfo = singer;
				mAdapater.setData(mSingerInfo);
				setListFooterHeight();
			} else {
				//如果Parent Fragment没有数据，则去查找
				Music music = ((SingerFragment) getParentFragment()).getSourceMusic();
				if (music != null) {
					showProgress(true);
					// A source of -1 falls back to the remote source; for example, mSrc -1 with
					// mRemoteSrc 3 requests with 3.
					int src = music.mSrc == -1 ? music.mRemoteSrc : music.mSrc;
					DataManagerEngine.getInstance(getActivity()).getMusicManager()
							.getSingerInfoAsync(music.mSingerId, src, mListener);
				} else {
					// With no music to look up, mSingerInfo is still null, so the footer shows the
					// network-failure message.
					setListFooterHeight();
				}
			}
		}
	}

	private void showProgress(boolean shown) {
		if (shown) {
			mListFooterView.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
		} else {
			mListFooterView.findViewById(R.id.progress_view).setVisibility(View.GONE);
		}
	}

	/**
	 * A null singer shows the network-failure text, and a nonzero error code shows that error's
	 * description. Only a successful result shrinks the footer from mMinListHeight to the
	 * bottom-bar height. notifyDataSetChanged then makes the list lay out again.
	 */
	private void setListFooterHeight() {

		TextView errorTextView = ((TextView) mListFooterView.findViewById(R.id.error_textview));
		if (mSingerInfo == null) {
			errorTextView.setVisibility(View.VISIBLE);
			errorTextView.setText(R.string.error_network_server_fail);
		} else if (mSingerInfo.getErrorCode() != 0) {
			errorTextView.setVisibility(View.VISIBLE);
			errorTextView.setText(mSingerInfo.getErrorDescription());
		} else {
			mListFooterView.getLayoutParams().height = mBottomHeight;
		}
		mAdapater.notifyDataSetChanged();
	}

	/**
	 * 显示歌手信息
	 */
	class SingerInfoListAdapter extends BaseAdapter {
		//当前Adapter显示的判定依据，当success时显示一个，其他时显示0
		private int mCount;
		private Singer mSinger;

		public void setData(Singer singer) {
			mSinger = singer;
			// Only a successful singer produces a row, so getView never sees a null or failed
			// mSinger.
			if (mSinger != null && mSinger.getErrorCode() == 0) {
				mCount = 1;
			} else {
				mCount = 0;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.singer_information_footer, null);
				//最小高度和List的Footer一样
				convertView.setMinimumHeight(mMinListHeight);
			}
			TextView infor = (TextView) convertView.findViewById(R.id.singer_info);
			if (!TextUtils.isEmpty(mSinger.mDescription)) {
				// CRLF pairs are replaced before lone LF, so each CRLF becomes a single <br>;
				// Html.fromHtml would otherwise ignore the raw line breaks.
				String s = mSinger.mDescription.replaceAll("\r\n", "<br>").replaceAll("\n", "<br>");
				infor.setText(Html.fromHtml(s));
			}
			return convertView;
		}

		@Override
		public boolean isEnabled(int arg0) {
			// The description row does not respond to clicks.
			return false;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}
}
