/*
 * Runs a song search screen: typing fetches suggestion words, an empty box shows the saved search
 * history, and pressing Enter or tapping a suggestion or history entry sets mKeyword and calls
 * checkSearching. checkSearching resets paging, asks SearchManager for the first page and records
 * the keyword in a history of at most ten words, newest first, kept in SharedPreferences under
 * "historyword". Results collect in mAlbums, which the pull-to-refresh list shows through
 * ProjectAdapter, and later pages are appended. Player callbacks recompute mIsCurrentPlay and
 * mCurrentMusic so the row being played is highlighted. onActivityCreated must build views before
 * the show methods run, because those methods use the views and adapters made there.
 */
package com.daldatec.music.fragment.editsong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.common.adapter.ProjectAdapter;
import com.daldatec.music.common.adapter.DaldatecProjectAdapter;
import com.daldatec.music.common.ui.LocalMusicPageView;
import com.daldatec.music.common.ui.MusicPageView;
import com.daldatec.music.common.ui.dialog.CommonDialog;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshBase;
import com.daldatec.music.common.ui.pull2refresh.TFPullToRefreshListView;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.fragment.search.SearchTabBaseFragment;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.SearchBase;
import com.daldatec.music.netcontrol.model.SearchHotword;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.net.NetWorkAsyncTask;
import com.daldatec.music.netcontrol.net.SearchManager;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.netcontrol.utils.TimeUtil;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchMusicListFragment extends BottomBackFragmentBase {

	/**
	 * Target channel for the per-row add button, read from the fragment arguments in onAttach.
	 */
	private Channel channel;

	private ImageButton mImgbtn_mic;

	private EditText mKeyInput;
	/** 关键字输入框对应的View */
	private ListView mSearchKeyWordListView;

	private GridView mHotwordGridView;

	private View mHotwordContent;

	private String mKeyword = "";

	private int mCurIndex = 0;

	/**
	 * Row height in pixels from R.dimen.view_item_height, shared by history rows, the
	 * clear-history footer and suggestion rows; set in initContentView before any of those are
	 * built.
	 */
	private int mListHeight;

	private ListView mHistoryListView;

	private TFPullToRefreshListView mPullListView;
	private ProjectAdapter<Music> mAdapter;

	/**
	 * Backing list of the results adapter; page 0 responses replace it and later pages append to
	 * it, so the adapter must be notified after every change.
	 */
	private List<Music> mAlbums = new ArrayList<Music>();

	/**
	 * True only while the player is playing and its current item matches a song in mAlbums; set by
	 * checkMusicList and read by checkMusic and the row binder.
	 */
	private boolean mIsCurrentPlay = false;

	/**
	 * Player item whose row is drawn as playing; null when nothing in this list should be
	 * highlighted.
	 */
	private PlayItem mCurrentMusic = null;

	/**
	 * Cleared when a page returns fewer than mPrepareLoad items or fails; a new search or
	 * pull-down sets it again, and pull-up does nothing while it is false.
	 */
	private boolean hasMoreData = true;

	private SearchSuggestwordListAdapter mSuggestwordAdapter;

	/**
	 * Latest suggestion request, kept so a newer keystroke or an emptied box can cancel it while
	 * it is still running.
	 */
	private NetWorkAsyncTask mSuggestWordTask = null;

	private SearchHistoryListAdapter mHistoryAdapter;

	/**
	 * Search history, newest at index 0; loaded from preferences by initHistoryWord and saved
	 * after each change.
	 */
	private List<String> mHistoryWord;

	private static final int MAX_HISTORY_COUNT = 10;

	/**
	 * Fragments are meant to be built here, because onAttach reads "channel" from the arguments
	 * and would fail on a fragment created without them.
	 */
	public static SearchMusicListFragment getSearchMusicListFragment(
			Channel channel) {
		SearchMusicListFragment fragment = new SearchMusicListFragment();
		Bundle argument = new Bundle();
		argument.putSerializable("channel", channel);
		fragment.setArguments(argument);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.channel = (Channel) this.getArguments()
				.getSerializable("channel");
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.search_music_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initViews finds the input box, and initContentView creates the list views
		// and adapters that the two show calls below use.
		setTitleVisibility(false);
		initViews();
		initContentView();

		// 初始时，显示关键字画面
		showSearchSuggestWordList();
		showSearchHotwordList();
	}

	/**
	 * Paging state: the request offset is mPageIndex * mPrepareLoad, so page 2 with a page size of
	 * 10 asks for last_data_id 20 and count 10.
	 */
	private int mPageIndex = 0;
	private int mPrepareLoad = 10;

	private void initViews() {
		mImgbtn_mic = (ImageButton) getView().findViewById(R.id.imgbtn_mic);
		mImgbtn_mic.setOnClickListener(onClickListener);
		// 输入框和清空按钮之间的响应变化
		mKeyInput = (EditText) getView().findViewById(R.id.search_edit);
		mKeyInput.setEnabled(true);
		mKeyInput.addTextChangedListener(mTextWatcher);
		mKeyInput.requestFocus();
		mKeyInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key code 66 is Enter and action 1 is key-up, so a search runs once per Enter
				// release, not on both press and release.
				if (keyCode == 66 && 1 == event.getAction()) {
					mKeyword = mKeyInput.getText().toString();
					hideInput();
					checkSearching();
				}
				// Returning false leaves the key event unconsumed, so the EditText still gets its
				// normal handling.
				return false;
			}
		});
		mKeyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String key = mKeyInput.getText().toString().trim();
					// 当获得焦点的时候，显示关键词列表。
					showSearchSuggestWordList();
					if (key.isEmpty()) {
						showSearchHotwordList();
					}
				}
			}
		});
		// 延时显示输入法
		final Timer timer = new Timer();
		// The keyboard is shown 300 ms later from the Timer's thread; the flag value 2 is
		// InputMethodManager.SHOW_FORCED, and cancelling the timer ends its background thread
		// after this single run.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mKeyInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mKeyInput, 2);
				timer.cancel();
			}
		}, 300);
	}

	/**
	 * The button next to the box shows the delete icon once text is present; clearing the text
	 * triggers the TextWatcher's empty branch, which restores the history view.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String key = mKeyInput.getText().toString().trim();
			if (!key.isEmpty()) {
				mKeyInput.setText("");
			}
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		@SuppressLint("NewApi")
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 根据输入框中文字不同、切换相应的显示
			String key = mKeyInput.getText().toString().trim();
			// Empty input: cancel any running suggestion request so late results cannot refill the
			// list, drop the button image, clear suggestions and show the history again.
			if (key.isEmpty()) {
				if (mSuggestWordTask != null
						&& mSuggestWordTask.getStatus() == AsyncTask.Status.RUNNING) {
					mSuggestWordTask.cancel();
				}
				mImgbtn_mic.setImageResource(0);
				mImgbtn_mic.setScaleType(ImageView.ScaleType.FIT_XY);
				mSuggestwordAdapter.setData(null);
				showSearchHotwordList();
			} else {
				// Non-empty input: turn the button into a clear button, request suggestions for
				// the trimmed text and hide the history area.
				mImgbtn_mic.setImageResource(R.drawable.search_history_delet_icon);
				mImgbtn_mic.setScaleType(ImageView.ScaleType.CENTER);
				getSuggestWord(key);
				hideSearchHotwordList();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Builds or reuses a result row; the position stored as the view's tag is later read by
	 * mMusicButtonListener as the start index for playback.
	 */
	ProjectAdapter.OnBindingListener binding = new ProjectAdapter.OnBindingListener() {

		@Override
		public View OnBinding(int current, View convertView) {

			LocalMusicPageView view = null;
			Music info = mAlbums.get(current);
			if (convertView == null) {
				view = new LocalMusicPageView(getActivity());
				view.setVisibility();
				view.setOnButtonClickListener(mMusicButtonListener);
			} else {
				view = (LocalMusicPageView) convertView;
			}
			view.setMusicData(info);
			view.setTag(Integer.valueOf(current));
			// A row counts as playing only when the whole list is playing and both song id and
			// source match, so equal ids from different sources are not mixed up.
			if (mIsCurrentPlay && mCurrentMusic != null
					&& mCurrentMusic.mSongId == info.mId
					&& mCurrentMusic.mSource == info.mSrc) {
				view.updatePlayStateView(true);
			} else {
				view.updatePlayStateView(false);
			}
			return view;
		}
	};

	/**
	 * Playing a row converts a copy of every current result into a playlist and starts at the
	 * tapped row's index, so the rest of the results follow it.
	 */
	private MusicPageView.OnButtonClickListener mMusicButtonListener = new MusicPageView.OnButtonClickListener() {
		@Override
		public void onClick(View v, Music info) {
			int tag = (Integer) v.getTag();
			List<Music> arrListMusic = new ArrayList<Music>();
			arrListMusic.addAll(mAlbums);
			PlayList playlist = PlayerConvertUtil
					.convertSearchListFromMusicList(arrListMusic);
			play(playlist, tag);
		}

		@Override
		public void onAddButton(View v, Music item) {
			mActivity.addMusicToUserChannel(channel, item, null);
		}

	};
	private TFPullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new TFPullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(
				TFPullToRefreshBase<ListView> refreshView) {
			// Pull-down starts over at page 0, whose response clears mAlbums before adding.
			mPageIndex = 0;
			hasMoreData = true;
			getData();
		}

		@Override
		public void onPullUpToRefresh(TFPullToRefreshBase<ListView> refreshView) {
			if (hasMoreData) {
				// The next page follows from how many items are held: with 20 results and a page
				// size of 10, page 2 is requested at offset 20.
				mPageIndex = mAlbums.size() / mPrepareLoad;
				getData();
			}
		}
	};

	public String getKeyWord() {
		return mKeyword;
	}

	public void hideInput() {
		hideSearchSuggestList();
		DaldatecAppUtil.hideSoftInput(getActivity(), mKeyInput);
	}

	/**
	 * getData is still called with an empty keyword, where it only stops the refresh indicators;
	 * only non-empty keywords go into the history.
	 */
	private void checkSearching() {
		mPageIndex = 0;
		hasMoreData = true;
		getData();
		if (!TextUtil.isEmpty(mKeyword)) {
			addNewHistoryWord(mKeyword);
		}

	}

	/**
	 * Fetches one page of search results for mKeyword with stype "1", then merges them into
	 * mAlbums in the callback.
	 */
	public void getData() {
		final String kw = getKeyWord();
		if (TextUtils.isEmpty(kw)) {
			onLoadInit();
			return;
		} else {
			DataManagerEngine engine = DataManagerEngine.getInstance(mActivity);
			Map<String, String> para = new HashMap<String, String>();
			para.put("key", kw);
			para.put("stype", "1");
			para.put("last_data_id", String.valueOf(mPageIndex * mPrepareLoad));
			para.put("count", String.valueOf(mPrepareLoad));// 这里返回的个数有可能与这个数字不同
			SearchManager generalManager = engine.getSearchManager();
			generalManager.getSearchListAsync(
					new SearchManager.SearchListListener() {

						@Override
						public void onGetSearchList(SearchBase album) {

							// A null or failed response ends paging; on the first page the old
							// results are also cleared so a failed new search does not leave the
							// previous keyword's list on screen.
							if (album == null
									|| album.getErrorCode() != 0) {
								if (isActivite()) {
									if (mPageIndex == 0) {
										mAlbums.clear();
										mAdapter.notifyDataSetChanged();
									}
									onLoadEmpty(getActivity(), album);
								}
								return;
							}

							// A short page is taken as the last one, which stops further pull-up
							// loads.
							if (album.getDatas().size() < mPrepareLoad) {
								hasMoreData = false;
							}

							if (mPageIndex == 0) {
								mAlbums.clear();
							}
							// Only non-null Music entries are kept; other BaseObject types in the
							// response are skipped.
							for (BaseObject e : album.getDatas()) {
								if (e != null && e instanceof Music) {
									mAlbums.add((Music) e);
								}
							}
							// mAlbums is updated either way, but the adapter and refresh views are
							// touched only while isActivite() reports true.
							if (isActivite()) {
								mAdapter.notifyDataSetChanged();
								onLoadComplete();
							}
						}

					}, para, 0);
		}
	}

	/**
	 * Ends paging and the refresh state; the server's error text is toasted only for a first-page
	 * request, so failed later pages stay silent.
	 */
	private void onLoadEmpty(Context c, SearchBase album) {
		hasMoreData = false;
		onLoadComplete();
		if (album != null && !TextUtils.isEmpty(album.getErrorDescription())) {
			if (mPageIndex == 0) {
				Toast.makeText(c, album.getErrorDescription(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Stops both refresh indicators, passes the paging flag to the list and stamps the update time
	 * as month-day hour:minute.
	 */
	private void onLoadComplete() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
		mPullListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		mPullListView.setLastUpdatedLabel(TimeUtil
				.getCurrentTime("MM-dd HH:mm"));
	}

	/**
	 * Stops refresh indicators only; hasMoreData and the update label stay as they were.
	 */
	private void onLoadInit() {
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	/** 显示关键词画面 */
	private void showSearchSuggestWordList() {
		mSearchKeyWordListView.setVisibility(View.VISIBLE);
	}

	/** 显示搜索历史画面并加载数据 */
	private void showSearchHotwordList() {
		mHotwordContent.setVisibility(View.VISIBLE);
		getHotWord();
	}

	/** 隐藏搜索历史画面，不清除其内容 */
	private void hideSearchHotwordList() {
		mHotwordContent.setVisibility(View.GONE);
	}

	/** 隐藏输入关键字的显示的内容 */
	private void hideSearchSuggestList() {
		mSearchKeyWordListView.setVisibility(View.GONE);
	}

	/**
	 * The tag on the delete button is the row position set by SearchHistoryListAdapter, used to
	 * find the word to remove.
	 */
	private View.OnClickListener mDelteHistoryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			deleteHistoryWord(mHistoryWord.get(position));
		}
	};

	/**
	 * mListHeight is read first because the suggestion and history views built below size their
	 * rows with it.
	 */
	private void initContentView() {

		mListHeight = (int) (getResources()
				.getDimension(R.dimen.view_item_height));

		initTabListeners();
		// 初始化搜索key显示内容
		initSearchSuggestView();
		initSearchHotwordView();

	}

	/**
	 * Tapping a suggestion fills the box with it and runs the same search path as Enter.
	 */
	private void initSearchSuggestView() {
		mSuggestwordAdapter = new SearchSuggestwordListAdapter(getActivity());
		mSearchKeyWordListView = (ListView) getView().findViewById(
				R.id.search_keword);

		mSearchKeyWordListView.setAdapter(mSuggestwordAdapter);
		mSearchKeyWordListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DaldatecAppUtil.setViewFocus(view);
						String txt = (String) parent.getAdapter().getItem(
								position);
						mKeyInput.setText(txt);
						mKeyword = txt;
						hideInput();
						checkSearching();
					}
				});
	}

	private void initSearchHotwordView() {
		mHotwordContent = getView().findViewById(R.id.search_hotword_layout);
		mHistoryListView = (ListView) mHotwordContent
				.findViewById(R.id.search_history_list);
		mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 最后一项是“清空历史”的footer
				if (position == parent.getCount() - 1) {
					showDialog(R.string.deletesearchhistory);
				} else {
					String txt = (String) parent.getAdapter().getItem(position);
					mKeyInput.setText(txt);
					mKeyword = txt;
					hideInput();
					checkSearching();
				}
			}
		});
		// The footer reuses the history row layout with its delete button hidden; it is added
		// before setAdapter, which older ListView versions require, and it is the row the click
		// listener treats as clear-history.
		mHistoryAdapter = new SearchHistoryListAdapter(getActivity());
		View footer = View.inflate(getActivity(), R.layout.search_history_item,
				null);
		footer.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
		footer.findViewById(R.id.delete_btn).setVisibility(View.GONE);
		TextView his_text = (TextView) footer.findViewById(R.id.history_text);
		his_text.setText(getString(R.string.str_square_search_clear_history_text));
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, mListHeight);
		footer.setLayoutParams(params);
		mHistoryListView.addFooterView(footer);
		mHistoryListView.setAdapter(mHistoryAdapter);
	}

	/**
	 * Pager adapter over a list of search tab fragments; getCount is 0 and getItem returns null
	 * when no list or an empty list was given.
	 */
	@SuppressWarnings("rawtypes")
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<SearchTabBaseFragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@SuppressWarnings("unchecked")
		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<SearchTabBaseFragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList == null ? 0 : fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return (fragmentsList == null || fragmentsList.size() == 0) ? null
					: fragmentsList.get(position);
		}
	}

	/**
	 * Sets up the results list: scroll-to-bottom loading instead of pull-up, mAlbums as the
	 * adapter data and the refresh listener; mCurrentMusic starts from the player, but rows show
	 * as playing only after checkMusicList sets mIsCurrentPlay.
	 */
	private void initTabListeners() {

		mPullListView = (TFPullToRefreshListView) getView().findViewById(
				R.id.xListView);

		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mCurrentMusic = getPlayItem();
		mAdapter = new ProjectAdapter<Music>(mAlbums);
		mAdapter.setOnBindingListener(binding);
		mAdapter.setEnabled(true);
		ListView lv = mPullListView.getRefreshableView();
		lv.setAdapter(mAdapter);
		lv.setDivider(getResources().getDrawable(R.color.transparent));
		lv.setDividerHeight((int) getResources().getDimension(
				R.dimen.view_item_bottom_margin));
		mPullListView.setOnRefreshListener(onRefreshListener);
	}

	/**
	 * checkMusicList must run before checkMusic, since checkMusic decides from mIsCurrentPlay.
	 */
	@Override
	public void onPlayStateChange(int play) {
		super.onPlayStateChange(play);
		checkMusicList();
		checkMusic();
	}

	@Override
	public void onPlayMusicChange() {
		super.onPlayMusicChange();
		checkMusic();
	}

	@Override
	public void onActiveDeviceChange() {
		super.onActiveDeviceChange();
		checkMusicList();
		checkMusic();
	}

	/**
	 * Sets mIsCurrentPlay to whether the player is playing a song that is among the current
	 * results.
	 */
	public void checkMusicList() {
		boolean playing = isPlaying();
		if (this.isCurrentList() && playing) {
			if (mIsCurrentPlay == false) {
				mIsCurrentPlay = true;
			}
		} else {
			if (mIsCurrentPlay == true) {
				mIsCurrentPlay = false;
			}
		}
	}

	/**
	 * Refreshes the rows only when the highlighted item changes: a new non-null player item while
	 * playing this list, or dropping the highlight once the list stops being current.
	 */
	public void checkMusic() {
		if (mIsCurrentPlay) {
			PlayItem currentItem = getPlayItem();
			if (currentItem == null || currentItem.equals(mCurrentMusic)) {
				return;
			}
			mCurrentMusic = currentItem;
			mAdapter.notifyDataSetChanged();
		} else {
			if (mCurrentMusic == null) {
				return;
			}
			mCurrentMusic = null;
			mAdapter.notifyDataSetChanged();
		}	
	}

	/**
	 * A song matches the player's current item when both song id and source equal it.
	 */
	private boolean isCurrentList(Music music) {
		PlayItem currentItem = getPlayItem();

		if (currentItem != null && currentItem.mSongId == music.mId
				&& currentItem.mSource == music.mSrc) {
			return true;
		}

		return false;
	}

	/**
	 * Linear scan of the results, true on the first song the player is on.
	 */
	private boolean isCurrentList() {
		for (Music info : mAlbums) {
			if (isCurrentList(info)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads the saved history and trims it to the first ten entries, the newest; for example 12
	 * stored words lose indexes 11 and 10 and the shortened list is saved back.
	 */
	private void initHistoryWord() {
		String value = SharedPreferencesUtils.getStringValue(getActivity(),
				"historyword", "");
		mHistoryWord = Functions.convertListFromString(value);

		if (mHistoryWord != null && mHistoryWord.size() > 0
				&& mHistoryWord.size() > MAX_HISTORY_COUNT) {
			for (int i = mHistoryWord.size() - 1; i >= MAX_HISTORY_COUNT; i--) {
				mHistoryWord.remove(i);
			}
			saveHistoryWord();
		}

		mHistoryAdapter.setData(mHistoryWord);
	}

	/**
	 * Saves the whole list as one string under "historyword"; a null list is first replaced by an
	 * empty one.
	 */
	private void saveHistoryWord() {
		if (mHistoryWord == null) {
			mHistoryWord = new ArrayList<String>();
		}
		SharedPreferencesUtils.keepStringValue(getActivity(),
				"historyword",
				Functions.convertStringFromList(mHistoryWord));
	}

	/**
	 * Matching is case-insensitive: a repeated keyword replaces its old spelling and moves to the
	 * front, keeping the size.
	 */
	private void addNewHistoryWord(String newWord) {
		if (mHistoryWord == null) {
			mHistoryWord = new ArrayList<String>();
		}
		boolean findold = false;
		String oldWord = null;
		for (String s : mHistoryWord) {
			if (s.equalsIgnoreCase(newWord)) {
				findold = true;
				oldWord = s;
			}
		}
		if (!findold) {
			// A new word with 10 entries already stored removes indexes 9 and up, leaving 9, so
			// inserting at index 0 brings the list back to 10.
			if (mHistoryWord.size() >= MAX_HISTORY_COUNT) {
				for (int i = mHistoryWord.size() - 1; i >= MAX_HISTORY_COUNT - 1; i--) {
					mHistoryWord.remove(i);
				}
			}
			mHistoryWord.add(0, newWord);
			mHistoryAdapter.setData(mHistoryWord);
			saveHistoryWord();
		} else {
			// 已存在（忽略大小写）时移到最前
			mHistoryWord.remove(oldWord);
			mHistoryWord.add(0, newWord);
			mHistoryAdapter.setData(mHistoryWord);
			saveHistoryWord();
		}
	}

	/**
	 * Removes the first entry equal to the word, case-sensitively, then refreshes the list and
	 * saves it.
	 */
	private void deleteHistoryWord(String word) {
		if (mHistoryWord == null) {
			mHistoryWord = new ArrayList<String>();
		}
		mHistoryWord.remove(word);
		mHistoryAdapter.setData(mHistoryWord);
		saveHistoryWord();
	}

	/**
	 * Empties the in-memory list and adapter and removes the preference key rather than saving an
	 * empty string.
	 */
	private void clearAllHistoryWord() {
		if (mHistoryWord != null) {
			mHistoryWord.clear();
		}
		mHistoryAdapter.setData(null);
		SharedPreferencesUtils.clearByKey(getActivity(),
				"historyword");
	}

	/**
	 * Confirmation dialog for clearing history; only the right, confirm button clears it, and both
	 * buttons close the dialog.
	 */
	private void showDialog(int resId) {
		CommonDialog dialog = CommonDialog.newInstance(getActivity(),
				getString(resId), getString(R.string.btn_cancel),
				getString(R.string.btn_confirm));
		dialog.isShowIcon(false);
		dialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {

			@Override
			public void onRightBtnClick(Dialog dialog) {
				dialog.dismiss();
				clearAllHistoryWord();
			}

			@Override
			public void onLeftBtnClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Binds each string to an inflated text_button_item, whose root must be a TextView for the
	 * cast below to work.
	 */
	class SearchHotwordListAdapter extends DaldatecProjectAdapter<String> {

		public SearchHotwordListAdapter(Context context) {
			super(context);
			setEnabled(true);
		}

		@Override
		public View createViewItem(int position, View convertView) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.text_button_item, null);
			}
			convertView.setTag(Integer.valueOf(position));
			String item = (String) getItem(position);
			((TextView) convertView).setText(item);
			return convertView;
		}
	}

	/**
	 * The delete button's tag is reset on every bind because recycled rows move to new positions.
	 */
	class SearchHistoryListAdapter extends DaldatecProjectAdapter<String> {

		public SearchHistoryListAdapter(Context context) {
			super(context);
			setEnabled(true);
		}

		@Override
		public View createViewItem(int position, View convertView) {
			if (convertView == null) {
				convertView = View.inflate(SearchMusicListFragment.this
						.getActivity(), R.layout.search_history_item, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, mListHeight);
				convertView.setLayoutParams(params);
				convertView.findViewById(R.id.delete_btn).setOnClickListener(
						mDelteHistoryClickListener);
			}

			convertView.findViewById(R.id.delete_btn).setTag(
					Integer.valueOf(position));

			String item = (String) getItem(position);
			TextView hisText = (TextView) convertView
					.findViewById(R.id.history_text);
			hisText.setText(item);
			return convertView;
		}
	}

	/**
	 * Suggestion list adapter; setData always clears first, so null or an empty list leaves no
	 * rows, and getView inflates its own row layout instead of the one given to super.
	 */
	class SearchSuggestwordListAdapter extends ArrayAdapter<String> {

		public SearchSuggestwordListAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_2);
		}

		public void setData(List<String> dataSet) {
			clear();
			if (dataSet == null || dataSet.size() == 0) {
				return;
			}
			addAll(dataSet);
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(
						SearchMusicListFragment.this.getActivity()).inflate(
						R.layout.search_hotwords_item, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, mListHeight);
				convertView.setLayoutParams(params);
			}

			String item = getItem(position);
			TextView hisText = (TextView) convertView
					.findViewById(R.id.search_text);
			hisText.setText(item);
			return convertView;
		}

	}

	/**
	 * Cancels a still-running earlier request so only the newest keystroke fills the list; results
	 * with an error code, or arriving after the fragment is detached, are dropped.
	 */
	private void getSuggestWord(String key) {

		if (mSuggestWordTask != null) {

			if (mSuggestWordTask.getStatus() == AsyncTask.Status.RUNNING) {
				mSuggestWordTask.cancel();
			}
		}

		mSuggestWordTask = DataManagerEngine.getInstance(getActivity())
				.getSearchManager()
				.getSearchSuggestwordAsync(new SearchManager.SearchHotwordListener() {

					@Override
					public void onGetHotWordList(SearchHotword list) {
						if (list.getErrorCode() != 0
								|| !isAdded()) {
							return;
						} else {
							mSuggestwordAdapter.setData(list.getDatas());
						}

					}
				}, key);
	}

	/**
	 * The hot word area shows the saved history, so loading it means reloading history.
	 */
	private void getHotWord() {
		initHistoryWord();
	}
}
